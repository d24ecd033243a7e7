/*
 * assistActivity creates an instance only to register the layout listener. The listener keeps that
 * instance reachable, so the caller need not hold a reference.
 */
package com.meltavio.sdk.v3.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity is not resized for the soft keyboard: this sets its content's height to
 * the bottom of the visible area whenever that changes, so the content stays above the keyboard.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Must run after setContentView, because getChildAt(0) is null before then. The cast holds
     * because the child sits directly inside the content FrameLayout.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(visible);
                // mUsableHeightPrevious starts at 0, so the first layout always sets a height. On
                // a 1920-pixel screen, a keyboard that lifts the visible bottom to 1100 sets the
                // height to 1100, and closing the keyboard restores 1920. Comparing first stops
                // the relayout, which fires this listener again, from looping.
                if (visible.bottom != mUsableHeightPrevious) {
                    mLayoutParams.height = visible.bottom;
                    mChildOfContent.requestLayout();
                    mUsableHeightPrevious = visible.bottom;
                }
            }
        });
    }
}
