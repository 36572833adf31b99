/*
 * Hosts at most one visible child, centered, and forwards its ad listener, ad size and unit id
 * accessors to the delegate held in a. With no visible first child it measures itself from the ad
 * size, so the view can take space before any content is added.
 */
package com.google.android.gms.ads.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d;
import com.google.android.gms.ads.internal.client.c_2;

public final class b_2 extends ViewGroup {
    private c_2 a;

    protected b_2() {
        super(null);
    }

    public com.google.android.gms.ads.a_2 getAdListener() {
        return a.b();
    }

    public d getAdSize() {
        return a.c();
    }

    public String getAdUnitId() {
        return a.e();
    }

    // Centers the first child inside this view.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);

        if (child == null || child.getVisibility() == GONE) {
            return;
        }

        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();

        // Offsets are relative to this view, so the child is centered whatever its position in the
        // parent; e.g. a width of 321 and a child of 300 give (321 - 300) / 2 = 10, and a child
        // wider than the view gets a negative offset.
        final int childLeft = (right - left - width) / 2;
        final int childTop = (bottom - top - height) / 2;

        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    // Measures the first child, or falls back to the ad size when there is no visible child.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        View child = getChildAt(0);

        if (child != null && child.getVisibility() != GONE) {
            // The child is measured against this view's own specs, with no padding or margins
            // subtracted.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            // Both a missing child and a GONE child fall back to the ad size; with no ad size
            // either, width and height stay 0 and only the suggested minimums apply.
            final d adSize = getAdSize();

            if (adSize != null) {
                final Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        }

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        // resolveSize keeps the desired size under AT_MOST unless it is larger than the limit, and
        // uses the exact size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height,
                heightMeasureSpec));
    }

    public void setAdListener(com.google.android.gms.ads.a_2 adListener) {
        a.a(adListener);
    }

    public void setAdSize(d size) {
        // The single size is wrapped in a one-element array for the delegate.
        a.a(new d[]{size});
    }

    public void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }
}
