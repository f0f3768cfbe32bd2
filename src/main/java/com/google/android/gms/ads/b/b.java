/*
 * A view group that centers one ad child and, when that child is missing or gone, sizes itself
 * from the configured ad size instead. Listener, size and unit id are all read and written through
 * the held field a, so measuring without a visible child depends on getAdSize; a
 * NullPointerException there is logged and treated as having no size.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads;
import com.google.android.gms.internal.bk;
import com.google.android.gms.internal.la;

@bk
public final class b extends ViewGroup {
    private ads a;

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is laid out; a GONE child is left unplaced.
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Centers the child in the parent's own box: a width of 320 and a 300-wide child give
            // childLeft 10, and an odd remainder rounds down through integer division.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = 0;
        View childAt = getChildAt(0);
        int measuredWidth;
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        } else {
            // With no visible child the ad size in pixels is the fallback; if none is available,
            // width becomes 0 and height keeps its initial 0.
            AdSize adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                la.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                measuredWidth = adSize.getWidthInPixels(context);
                measuredHeight = adSize.getHeightInPixels(context);
            } else {
                measuredWidth = 0;
            }
        }
        // The size is kept at or above the suggested minimum, then resolveSize takes the spec size
        // for EXACTLY, caps it for AT_MOST and leaves it unchanged for UNSPECIFIED.
        int desiredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());
        int desiredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(desiredWidth, widthMeasureSpec), View.resolveSize(desiredHeight, heightMeasureSpec));
    }

    public final void setAdListener(AdListener listener) {
        this.a.a(listener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array for the setter on a.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    protected b() {
        super(null);
    }
}
