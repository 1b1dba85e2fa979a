/*
 * A marker kept in class files but not at runtime; it names the one ad source whose inner manager
 * the marked type is.
 */
package com.bririra.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// The inner ad manager of one ad source.
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface InnerAggregationSupport {
    AdSource source();
}
