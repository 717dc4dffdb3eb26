/*
 * Memberless marker annotation, retained at runtime and allowed on fields and types for reflective
 * lookup.
 */
package com.ke.enterprise.widget.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodePid {

}
