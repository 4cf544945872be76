package com.android.slidingmenu.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose header image grows while the list is pulled down at its top, up to zoomRatio
 * times its height, and goes back to its height on release.
 */
public class ParallaxScollListView extends ListView {

    private ImageView imageView;
    private int imageViewHeight;
    private double zoomRatio = 1;

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(double zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public void setParallaxImageView(ImageView imageView) {
        this.imageView = imageView;
        imageViewHeight = imageView.getLayoutParams().height;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && deltaY < 0) {
            int maxHeight = (int) (imageViewHeight * zoomRatio);
            imageView.getLayoutParams().height = Math.min(imageView.getHeight() - deltaY, maxHeight);
            imageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (imageView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            imageView.getLayoutParams().height = imageViewHeight;
            imageView.requestLayout();
        }
        return super.onTouchEvent(event);
    }
}
