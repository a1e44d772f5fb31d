/*
 * Image view measured with its width constraint standing in for its height constraint, so an exact
 * width also sets the height.
 */
package com.norsabex.newdownloader.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice, so a slot exactly 300px wide measures against a
        // 300px-by-300px constraint and the view lays out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
