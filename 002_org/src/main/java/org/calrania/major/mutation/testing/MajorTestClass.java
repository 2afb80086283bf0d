/*
 * Annotation holding per-class test settings; every element has a default, so it can be applied
 * with no arguments.
 */
package org.calrania.major.mutation.testing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps it readable by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MajorTestClass {

	public String mmlContent() default "";
	
	public boolean strictChecks() default false;
	
	public boolean enableRefactorings() default false;
	
	public int expMutants() default -1;
	
	public int execTimeout() default 5;
}
