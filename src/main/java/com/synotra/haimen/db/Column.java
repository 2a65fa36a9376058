/*
 * Annotation for fields that carries one required string value; it is retained at runtime so
 * reflection can read it.
 */
package com.synotra.haimen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String value();
}
