/*
 * Runtime retention keeps the annotation readable through getAnnotation, which the dispatcher
 * uses; it applies to classes only.
 */
package com.dc.angry.base.apt.ano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation: the dispatcher registers it under each interface in value, and
 * under the name extra ("" is the default provider).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    Class<?>[] value();

    String extra() default "";
}
