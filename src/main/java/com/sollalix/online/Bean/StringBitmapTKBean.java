/*
 * Pairs a string with an Android Bitmap so both can be passed as one value; the constructor needs
 * both, and the setters swap either reference without copying or recycling the bitmap.
 */
package com.sollalix.online.Bean;

import android.graphics.Bitmap;

public class StringBitmapTKBean {
    private Bitmap bitmap;
    private String string;

    public StringBitmapTKBean(String string, Bitmap bitmap) {
        this.string = string;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getString() {
        return string;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setString(String string) {
        this.string = string;
    }
}
