/*
 * Stand-in for KJFrame's BindView annotation, written for this project.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of a KJActivity: it is bound to findViewById(id), and with click = true
 * the view's clicks go to KJActivity.widgetClick(View).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {

    int id();

    boolean click() default false;
}
