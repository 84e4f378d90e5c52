/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Own code,
 * with only the members the app calls: one point of a data set.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float mX;
    private float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }
}
