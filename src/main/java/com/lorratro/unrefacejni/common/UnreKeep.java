/*
 * Marker annotation for types, constructors, methods, fields and parameters, kept in class files
 * but not visible at runtime.
 */
package com.lorratro.unrefacejni.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface UnreKeep
{}
