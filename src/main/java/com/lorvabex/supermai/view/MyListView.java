/*
 * ListView whose height spec is replaced in onMeasure so it grows to fit every row.
 */
package com.lorvabex.supermai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to the full height of all its rows, for lists placed inside a ScrollView.
 */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部行，不在自身内滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with a huge size lets ListView measure all rows; MAX_VALUE >> 2 fits the size
        // bits, as MeasureSpec keeps the mode in the top two bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
