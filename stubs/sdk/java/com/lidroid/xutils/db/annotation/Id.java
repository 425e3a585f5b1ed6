/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field. Without it a field named "id" (or "_id") is the key; an int or
 * long key is auto-increment.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
