/*
 * Holds a menu entry's integer id, icon drawable and title text.
 */
package com.raltavia.oasis.utilities.pojo;

import android.graphics.drawable.Drawable;

public class MenuItems {
    public int id;
    public Drawable icon;
    public String title;
}
