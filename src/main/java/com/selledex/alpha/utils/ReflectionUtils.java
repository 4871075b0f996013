package com.selledex.alpha.utils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * The value of the named field of the object, declared in its class or a superclass, or null
     * when there is no such field.
     */
    public static Object getField(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        // Walks from the runtime class up to Object, so an inherited field is found, and a
        // subclass field shadows a superclass field of the same name.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                // Needed for private and protected fields, which get would otherwise refuse.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An inaccessible field ends the search rather than trying the superclasses.
                return null;
            }
        }
        return null;
    }
}
