/*
 * Builder-style reflection: forName resolves a class, method picks one of its declared methods,
 * and call invokes it. Each step passes a failure on as null, so a chain such as
 * forName(n).method(m, t).call(obj) returns null in place of a missing class, a missing method or
 * a failed invocation.
 */
package com.bririra.mob.ads.log.reflect;

import java.lang.reflect.Method;

/**
 * Reflection helper: loads classes through the plug-in's own loader and calls methods by name.
 */
public class ClassLoaderHelper {

    private final Class<?> clazz;

    private Method method;

    private ClassLoaderHelper(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        // Initializes the class and uses this helper's own loader rather than the caller's.
        return Class.forName(className, true, ClassLoaderHelper.class.getClassLoader());
    }

    /**
     * A class that cannot be loaded gives a helper whose call returns null.
     */
    public static ClassLoaderHelper forName(String className) {
        try {
            return new ClassLoaderHelper(loadClass(className));
        } catch (ClassNotFoundException e) {
            return new ClassLoaderHelper(null);
        }
    }

    /**
     * Picks the method with this name whose return type is returnType.
     */
    public ClassLoaderHelper method(String name, Class<?> returnType) {
        if (clazz != null) {
            // Only declared methods are searched, so inherited ones are never found. With
            // overloads, the first match in getDeclaredMethods order wins, and that order is
            // unspecified. setAccessible lets private methods be invoked.
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equals(name) && returnType.isAssignableFrom(m.getReturnType())) {
                    m.setAccessible(true);
                    method = m;
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Returns null on any failure.
     */
    public Object call(Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
