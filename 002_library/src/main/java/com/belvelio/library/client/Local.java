/*
 * Marker annotation for methods that has no members and is kept at run time, so reflection can see
 * it.
 */
package com.belvelio.library.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Local {

}
