/*
 * Flows its children like words in a paragraph, with a 6 dp gap between children and between
 * lines. onMeasure and onLayout run the same pass, so the positions used in layout match the
 * height that was measured. GONE children are skipped in both passes.
 */
package com.cyvolio.video.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when one no longer fits.
 */
public class PredicateLayout extends ViewGroup {

    private int hSpacing;
    private int vSpacing;

    public PredicateLayout(Context context) {
        this(context, null);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels; at density 2.0 both gaps are 12 px.
        int gap = Math.round(6 * context.getResources().getDisplayMetrics().density);
        hSpacing = gap;
        vSpacing = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be as wide as the content width and as tall as it wants.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps the first child of a line on that line even when it is wider than the
            // row. For example, with width 100, gap 6 and children 40 wide, the second child fits
            // at x = 46 (46 + 40 ≤ 100), and the third, at x = 92, wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + vSpacing;
                lineHeight = 0;
            }
            // x includes the gap after this child, so the next fit test already counts the gap
            // before the next child.
            x += child.getMeasuredWidth() + hSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // y holds the top of the last line; its height and the padding are added, and resolveSize
        // fits the result to the parent's height spec.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the spec's size, even under wrap_content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the parent lays out at the measured size, this width equals the one used in
        // measuring, so the lines break at the same children.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight + vSpacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
                    getPaddingTop() + y + h);
            x += w + hSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
