// Stands in for the IntelliJ Platform: com.intellij.util.xmlb.XmlSerializerUtil.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class XmlSerializerUtil {

    private XmlSerializerUtil() {
    }

    /**
     * Copies the public fields, the bean's serialized properties, from one bean to the other.
     */
    public static <T> void copyBean(T from, T to) {
        // Unlike IntelliJ, getter/setter bean properties are not copied.
        for (Field field : from.getClass().getFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                try {
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
