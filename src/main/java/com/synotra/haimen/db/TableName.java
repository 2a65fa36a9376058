/*
 * Annotation for classes and other types that carries one required string value, retained at
 * runtime for reading through reflection.
 */
package com.synotra.haimen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
	String value();
}
