/*
 * ViewPager whose height is measured from the width constraint, so its pages fill a square area.
 */
package com.norsabex.newdownloader.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SquareViewPager extends ViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec, so a pager exactly 400px wide is also
        // 400px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
