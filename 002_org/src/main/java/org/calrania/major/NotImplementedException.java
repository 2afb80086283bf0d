/*
 * Unchecked exception whose message names a class, in generic form, and a method that is not
 * implemented.
 */
package org.calrania.major;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException(Class<?> clazz, String methodName) {
        super(String.format("%s.%s is not implemented", clazz.toGenericString(), methodName));
    }

}
