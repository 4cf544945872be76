package com.android.slidingmenu.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon tab per page of a ViewPager, with a strip under the selected tab that follows the
 * pager. The adapter gives the grey icon of a page at its position and the orange one at
 * position + 2.
 */
public class TwoTabBarView extends LinearLayout {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private ViewPager pager;
    private int stripHeight;
    private final Paint stripPaint = new Paint();
    private int currentPosition;
    private float currentOffset;

    public TwoTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setStripHeight(int stripHeight) {
        this.stripHeight = stripHeight;
        invalidate();
    }

    public void setStripColor(int color) {
        stripPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoTabBarView.this.pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(pager.getCurrentItem());
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(provider.getPageIconResId(i == position ? i + count : i));
        }
        currentPosition = position;
        currentOffset = 0;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        float left = (currentPosition + currentOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - stripHeight, left + tabWidth, getHeight(), stripPaint);
    }
}
