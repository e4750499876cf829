// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float x;
    private final float y;
    private final Drawable icon;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null, null);
    }

    public Entry(float x, float y, Object data) {
        this(x, y, null, data);
    }

    public Entry(float x, float y, Drawable icon, Object data) {
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
