/*
 * A marker kept in class files but not at runtime; it pairs an ad format with the host-supplied
 * SDK source that serves it.
 */
package com.bririra.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// An ad type served by an outer (host-supplied) SDK.
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface OuterAdSupport {
    AdType adType();

    AdSource source();
}
