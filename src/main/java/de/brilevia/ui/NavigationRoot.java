package de.brilevia.ui;

import de.brilevia.data.NavigationDrawerMenuItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity as the root of the task of a drawer entry; DrawerLayoutActivity reads it by
 * class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavigationRoot {
    NavigationDrawerMenuItem.NavigationDrawerMenuItemAction action();
}
