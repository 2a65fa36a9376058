/*
 * Field annotation kept at runtime, holding a boolean autoincrement that has no default, so every
 * use must set it.
 */
package com.synotra.haimen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface  ID {
	boolean autoincrement();
}
