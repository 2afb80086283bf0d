package org.calrania.major.providers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * These are static helpers for reaching non-public members; reflection failures become unchecked
 * RuntimeExceptions.
 */
public final class ReflectionProvider {

    private ReflectionProvider() {}

    /**
     * Sets the value of a field for an object. Uses reflection to do so. Defaults to
     * the object's Class object.
     *
     * @param objToSet The object whose field will be changed
     * @param fieldName The name of the field to be changed
     * @param value The new value the field will be set to
     * @return The old value of the field
     */
    public static <O, V> V setField(O objToSet, String fieldName, V value){
        Class<?> clazz = objToSet.getClass();
        // Only fields declared on the runtime class itself are found, not inherited ones; to reach
        // a superclass field use the overload that takes the class.
        return setField(objToSet, clazz, fieldName, value);
    }

    /**
     * Sets the value of a field for an object. Uses reflection to do so.
     *
     * @param objToSet The object whose field will be changed
     * @param clazz The class type where the field must be found
     * @param fieldName The name of the field to be changed
     * @param value The new value the field will be set to
     * @return The old value of the field, or null if not set
     */
    @SuppressWarnings("unchecked")
    public static <O, V> V setField(O objToSet, Class clazz, String fieldName, V value){

        // A null value is rejected, so this method cannot set a field to null. clazz is not
        // checked, so a null clazz throws a NullPointerException from inside the try.
        if(objToSet == null || fieldName == null || value == null){
            throw new NullPointerException("One or more arguments is null");
        }

        V oldValue = null;
        try {
            // Synchronise with object
            synchronized (objToSet) {
                // Get the field and set its accessibility
                Field f = clazz.getDeclaredField(fieldName);
                f.setAccessible(true);

                // Get the old field value
                oldValue = (V)f.get(objToSet);

                // Set the new field value
                f.set(objToSet, value);
            }
        } catch (NoSuchFieldException e1) {
            throw new RuntimeException("Could not access field reflectively", e1);
        } catch (SecurityException e2) {
            throw new RuntimeException("Reflective access to this object is not permitted", e2);
        } catch (IllegalAccessException e3) {
            throw new RuntimeException("Cannot access the object reflectively", e3);
        } catch (IllegalArgumentException e4) {
            throw new RuntimeException("Object does not contain the specified field", e4);
        }

        return oldValue;
    }


    /**
     * Obtain the value of a field for an object. Uses reflection to do so.
     * Defaults to the object's Class object.
     *
     * @param objToGet The object whose field will be fetched
     * @param fieldName The name of the field to be fetched
     * @return The value returned by 'fieldname'
     */
    public static <O> Object getField(O objToGet, String fieldName){
        // As with setField, only fields declared on the runtime class are visible; inherited
        // fields need the class argument.
        Class<?> clazz = objToGet.getClass();
        return getField(objToGet, clazz, fieldName);
    }

    /**
     * Obtain the value of a field for an object. Uses reflection to do so.
     *
     * @param objToGet The object whose field will be fetched
     * @param clazz The class type
     * @param fieldName The name of the field to be fetched
     * @return The value of the field
     */
    public static <O> Object getField(O objToGet, Class clazz, String fieldName){
        if(objToGet == null || fieldName == null || clazz == null){
            throw new NullPointerException("One or more arguments is null");
        }
        Object result;
        try {
            // Synchronise with object
            synchronized (objToGet) {
                // Get the field and set its accessibility
                Field f = clazz.getDeclaredField(fieldName);
                f.setAccessible(true);
                result = f.get(objToGet);
            }
        } catch (NoSuchFieldException e1) {
            throw new RuntimeException("Could not access field reflectively", e1);
        } catch (SecurityException e2) {
            throw new RuntimeException("Reflective access to this object is not permitted", e2);
        } catch (IllegalAccessException e3) {
            throw new RuntimeException("Cannot access the object reflectively", e3);
        } catch (IllegalArgumentException e4) {
            throw new RuntimeException("Object does not contain the specified field", e4);
        }
        return result;
    }

    /**
     * Get a Class object for a class whose access to is currently prohibited
     *
     * @param packageName The package to which the class belongs
     * @param className The name of the class
     * @return The Class object for the class, or null if it is not found
     */
    public static Class<?> getClass(String packageName, String className) {
        Class<?> c = null;
        try {
            // Returns null instead of throwing, so callers must check the result. The
            // single-argument getClass throws instead.
            c = Class.forName(packageName + "." + className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Get the value of a static field that is currently inaccessible
     *
     * @param clazz
     *            The class of which the static field is a member
     * @param field
     *            The name of the field
     * @return The object corresponding to the field
     */
    public static Object getStaticField(Class<?> clazz, String field) {
        try {
            Field f = getField(clazz, field);
            // For a static field the receiver is ignored, so passing the class is enough.
            return f.get(clazz);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Reflection error: couldn't access field: " + clazz.getName() + "." + field);
        }
    }

    /**
     * Get a field from a class that is currently inaccessible
     *
     * @param clazz
     *            The class whose field we wish to get
     * @param field
     *            The name of the field
     * @return The field object corresponding to the class field
     */
    public static Field getField(Class<?> clazz, String field) {
        Field f;
        try {
            f = clazz.getDeclaredField(field);
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflection error: couldn't access: " + clazz.getName() + "." + field);
        }

        return f;
    }

    /**
     * Get a declared method from a class
     *
     * @param clazz The class type to which the desired type belongs
     * @param name The name of the method
     * @return The Method object for the method
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?> ...args) {
        try {
            // getDeclaredMethod finds non-public methods but not inherited ones.
            return clazz.getDeclaredMethod(name, args);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Reflection error: couldn't get method: " + clazz.getName() + "." + name +
                                        "(" + Arrays.toString(args) + ")");
        }
    }

    /**
     * Get a method from a class that is currently inaccessible
     *
     * @param clazz The class type to which the desired type belongs
     * @param name The name of the method
     * @return The Method object for the method
     */
    public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?> ...args) {
        Method m = getMethod(clazz, name, args);
        m.setAccessible(true);
        return m;
    }

    /**
     * Get a public constructor from a class
     *
     * @param clazz The class type to which the desired type belongs
     * @return The Constructor object for the constructor
     *
     */
    public static Constructor<?> getConstructor(Class<?> clazz, Class<?> ...args) {
        try {
            // getDeclaredConstructor finds non-public constructors too.
            return clazz.getDeclaredConstructor(args);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("ReflectionError: couldn't get constructor: " + clazz.getName()
                    + "(" + Arrays.toString(args) + ")");
        }
    }

    /**
     * Get a constructor from a class and make it accessible
     *
     * @param clazz The class type to which the desired type belongs
     * @return The Constructor object for the constructor
     *
     */
    public static Constructor<?> getAccessibleConstructor(Class<?> clazz, Class<?> ...args) {
        Constructor<?> c = getConstructor(clazz, args);
        c.setAccessible(true);
        return c;
    }

    public static void setConstructorAccess(Class<?> clazz, Class<?> ...args) {
        Constructor<?> c = getConstructor(clazz, args);
        c.setAccessible(true);
    }

    /**
     * Encapsulates invoking a type/method given the receiver and arguments to the method.
     *
     * @param o The object (or null)
     * @param m The method to invoke
     * @param args Arguments to provide to the method
     * @return The returned object
     */
    public static Object invoke(Object o, Method m, Object ...args) {
        try {
            // An exception thrown by the target arrives wrapped in InvocationTargetException and
            // is rethrown with only the message, not the cause.
            return m.invoke(o, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("Reflection error: couldn't invoke method: " + m.toString());
        }
    }

    /**
     * Obtains and invokes a Method reflectively. Accessibility is set to true for the method prior
     * to invocation.
     *
     * @param objType The type of the object whose method will be invoked
     * @param methodName The name of the method to be invoked
     * @param formals Types of the parameters of the method
     * @param obj The object on which the method is called
     * @param actuals Arguments provided to the method
     * @return The object returned by invoking the method
     */
    public static Object invoke(Class<?> objType, String methodName, Class<?>[] formals, Object obj , Object[] actuals)
    {
        try {
            Method method = getMethod(objType, methodName, formals);
            method.setAccessible(true);
            // A null obj is allowed only when the method is static. The cause of any failure is
            // dropped from the rethrown exception.
            return method.invoke(obj, actuals);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Reflection error: couldn't invoke method");
        }
    }

    public static Class getClass(final String className){
        Class clazz = null;
        try {
            clazz =  Class.forName(className);
        } catch (ClassNotFoundException e){
            e.printStackTrace();
            throw new RuntimeException("Reflection error: couldn't access class " + className);
        }
        return clazz;
    }
}
