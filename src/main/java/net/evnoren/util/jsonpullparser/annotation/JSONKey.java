/*
 * Runtime-visible field marker naming its hash key; the tests expect an empty value to use the
 * field name.
 */
package net.evnoren.util.jsonpullparser.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface JSONKey {
	String value() default "";
}
