/*
 * Method-level annotation with the same settings as MajorTestClass, kept at run time for reading
 * by reflection.
 */
package org.calrania.major.mutation.testing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MajorTestMethod {

	/**
	 * Has no default, so each use must supply mmlContent.
	 */
	public String mmlContent();
	
	public boolean strictChecks() default false;
	
	public boolean enableRefactorings() default false;
	
	public int expMutants() default -1;
	
	public int execTimeout() default 5;
}
