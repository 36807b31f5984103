/*
 * NumberPicker that gives its inner EditText white text at size 25, in sp, the default unit of
 * setTextSize(float). It does this by styling each child as it is added, whichever addView
 * overload the framework calls.
 */
package com.velvolin.lovegg.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children that are not EditText views are left unchanged.
     */
    private void styleEditText(View child) {
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(25);
            ((EditText) child).setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Each override adds the child first and styles it afterwards, so these settings sit on top of
     * whatever the parent applied when adding it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}
