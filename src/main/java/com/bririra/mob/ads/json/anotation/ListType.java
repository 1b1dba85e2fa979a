/*
 * Runtime retention lets reflection read tType, since generic erasure hides the element class of a
 * List at run time.
 */
package com.bririra.mob.ads.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Element type of a List field, for the reflective JSON reader.
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListType {
    Class<?> tType();
}
