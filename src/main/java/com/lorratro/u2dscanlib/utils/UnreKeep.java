/*
 * Marker annotation kept in class files but not visible through reflection at runtime, applicable
 * to types, members, parameters and locals.
 */
package com.lorratro.u2dscanlib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface UnreKeep {
}
