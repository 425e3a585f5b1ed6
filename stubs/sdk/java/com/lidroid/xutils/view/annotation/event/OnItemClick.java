/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ViewUtils.inject binds the annotated method to the views with these ids as their
 * AdapterView.OnItemClickListener (handler (AdapterView<?>, View, int, long)).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    /**
     * Only value is declared here; the xUtils 2 annotation also has a parentId member.
     */
    int[] value();
}
