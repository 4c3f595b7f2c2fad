/*
 * Draws a string wrapped into lines that break at whichever character no longer fits. The number
 * of lines is capped, and the last shown line can end in "...." when lines were cut off. onMeasure
 * calls measureWidth first, which settles the width and fills the line list through computeLines;
 * measureHeight then sizes the view from that list and caches the font ascent and descent. onDraw
 * reads both the list and the cached metrics. Lines are kept as index ranges into the text, and
 * setters that change wrapping or size request a new layout while color and ellipsizing only
 * redraw.
 */
package com.cyvolio.cloud.web.sniff.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.cloud.R;

import java.util.ArrayList;

/**
 * @Description : 可自动换行,并自动截断!
 */
public class SimpleCHNTextView extends View {
    /**
     * Values of gravity that place the block of lines vertically in onDraw; any other value draws
     * from the top padding like ALIGN_TOP.
     */
    private static final int ALIGN_TOP = 1;
    private static final int ALIGN_BOTTOM = 2;
    private static final int ALIGN_CENTER = 3;

    /* attrs */
    private String text;

    /**
     * Caps both the lines counted in measureHeight and those drawn; from XML it defaults to
     * Integer.MAX_VALUE.
     */
    private int maxLines;
    private boolean ellipsize;
    /**
     * Extra pixels between consecutive lines, used the same way in measureHeight and onDraw.
     */
    private int lineSpacing;

    private int gravity;

    /* internal resources */
    private Paint paint;
    /**
     * Filled by computeLines during measureWidth; measureHeight and onDraw rely on that having run
     * first, and setText empties it.
     */
    private ArrayList<TextLine> lines;

    /**
     * Cached by measureHeight as ints; ascent is negative, so -ascent + descent is one line's
     * height.
     */
    private int ascent, descent;

    public SimpleCHNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs before the attributes are read because setTextColor and setTextSize write into
        // the paint it creates.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        int colorText = a.getColor(R.styleable.LabelView_android_textColor, 0xff000000);
        setTextColor(colorText);

        int textSize = a.getDimensionPixelOffset(R.styleable.LabelView_android_textSize, 0);
        // A size of 0 or less keeps the density-scaled default from init; the dimension arrives
        // already in pixels.
        if (textSize > 0) setTextSize(textSize);

        maxLines = a.getInt(R.styleable.LabelView_labelMaxLines, Integer.MAX_VALUE);
        ellipsize = a.getBoolean(R.styleable.LabelView_labelEllipsize, false);

        lineSpacing = a.getDimensionPixelOffset(R.styleable.LabelView_labelLineSpacing, 0);

        gravity = a.getInt(R.styleable.LabelView_labelGravity, ALIGN_TOP);

        CharSequence txt = a.getString(R.styleable.LabelView_android_text);
        if (txt != null) setText(txt.toString());
        a.recycle();
    }

    public SimpleCHNTextView(Context context) {
        super(context);
        init();
    }

    private final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        final float scale = getResources().getDisplayMetrics().density;
        // Default size is 16 scaled by screen density, in pixels, e.g. 32 px at density 2.
        paint.setTextSize(16 * scale);
        paint.setColor(0xff000000);

        lines = new ArrayList<TextLine>();
    }

    public void setText(String txt) {
        this.text = txt;
        // Old ranges could run past the new text's end, so they are dropped and nothing is drawn
        // until the next measure pass refills the list.
        lines.clear();

        requestLayout();
        invalidate();
    }

    public void setTextSize(int sp) {
        paint.setTextSize(sp);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
        invalidate();
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
        // No layout request, since ellipsizing changes only the last line's content, not the line
        // count or size.
        invalidate();
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        int textWidth = 0;
        if (text != null) {
            // Width of the whole text on a single line plus padding, used as the wish when the
            // parent does not fix the width.
            textWidth = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        }
        // EXACTLY keeps the given size, AT_MOST takes the smaller of wish and limit, UNSPECIFIED
        // takes the wish; e.g. a 500 px wish under AT_MOST 300 gives 300.
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(textWidth, width);
            } else {
                width = textWidth;
            }
        }

        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        // Runs here, before measureHeight, because the line count feeds the height.
        computeLines(availableWidth);  //计算出每行的内容

        return width;
    }

    private void computeLines(int availableWidth) {
        // With no room or no text the list is left as it is.
        if (availableWidth <= 0 || text == null) return;
        if (! lines.isEmpty()) lines.clear();

        int length = text.length();
        int offset = 0;
        while (offset < length) {
            // breakText counts how many characters from offset fit in availableWidth, so lines
            // break at any character, not at word boundaries.
            int count = paint.breakText(text, offset, length, true, availableWidth, null);
            // Stops when not even one character fits, which would otherwise loop forever without
            // advancing offset.
            if (count <= 0) break;
            TextLine line = new TextLine();
            line.start = offset;
            // end is inclusive: with 4 characters fitting from offset 0 the line is [0, 3] and the
            // next starts at 4.
            line.end = offset + count - 1;
            lines.add(line);

            offset += count;
        }
    }

    private class TextLine {
        int start, end;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);

        ascent = (int) paint.ascent();
        descent = (int) paint.descent();

        if (mode != MeasureSpec.EXACTLY) {
            // One line's height; ascent is negative, so -ascent adds its size.
            int base = (int) (-ascent + paint.descent());
            int textHeight = base + getPaddingTop() + getPaddingBottom();
            int lines = Math.min(this.lines.size(), maxLines);
            // Example: base 20, 3 lines, lineSpacing 4, no padding gives 20*3 + 2*4 = 68, capped
            // by the spec size; when that size is 0 the cap is one line plus padding.
            if (height == 0) height = Math.min(base * lines +
                    Math.max(lines - 1, 0) * lineSpacing +
                    getPaddingTop() + getPaddingBottom(), textHeight);
            else height = Math.min(base * lines +
                    Math.max(lines - 1, 0) * lineSpacing +
                    getPaddingTop() + getPaddingBottom(), height);
        }

        return height;
    }

    private String buildEllipsizedText(final TextLine line, String postfix) {
        String txt;
        if (getMeasuredWidth() <= 0) {
            txt = "";
        } else {
            if (postfix == null) postfix = "";
            StringBuilder builder = new StringBuilder();
            txt = text.substring(line.start, line.end + 1);
            builder.append(txt);
            builder.append("...." + postfix);
            txt = builder.toString();
            int right = line.end + 1;
            // Drops one character at a time from the end until line text plus marker fits the
            // content width, the first pass rebuilding the full line; if even the marker and
            // postfix alone are too wide, that string is returned anyway.
            while (right >= line.start && paint.measureText(txt) > getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                builder.delete(0, builder.length());
                txt = text.substring(line.start, right);
                builder.append(txt);
                builder.append("...." + postfix);
                txt = builder.toString();
                right--;
            }
        }
        return txt;
    }

    private String extractExtension(String path) {
        String ext = null;
        // Keeps the text after the last dot only when it is shorter than 6 characters, e.g.
        // "report.pdf" gives "pdf"; with no dot the result is null and nothing follows the marker.
        int slash = path.lastIndexOf(".");
        if (slash != -1) {
            String tmp = path.substring(slash + 1, path.length());
            if (tmp.length() < 6) ext = tmp;
        }
        return ext;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int lines = Math.min(maxLines, this.lines.size());
        int base = (-ascent + descent);
        // Height of the drawn block for bottom and center gravity, e.g. 3 lines of 20 with spacing
        // 4 give 68.
        int textHeight = base * lines + (lines - 1) * lineSpacing;

        int startY;
        switch (gravity){
            case ALIGN_TOP:
                startY = getPaddingTop();
                break;
            case ALIGN_BOTTOM:
                startY = getMeasuredHeight() - textHeight - getPaddingBottom();
                break;
            case ALIGN_CENTER:
                // Centers the block in the padded area, e.g. height 100, no padding and block 68
                // give startY 16.
                startY = getPaddingTop() + (getMeasuredHeight() - getPaddingBottom() - getPaddingTop() - textHeight) / 2;
                break;
            default:
                startY = getPaddingTop();
                break;
        }

        for (int i = 0; i < lines; i++) {
            TextLine line = this.lines.get(i);
            // Only the last shown line is ellipsized, and only when maxLines cut off further
            // lines.
            if (ellipsize && i == lines - 1 && getMeasuredWidth() != 0 && this.lines.size() > lines) {
                canvas.drawText(buildEllipsizedText(line, extractExtension(text)), getPaddingLeft(),
                        startY - ascent + i * lineSpacing + i * base, paint);
            } else {
                // Baseline of line i is startY - ascent + i * (base + lineSpacing).
                canvas.drawText(text, line.start, line.end + 1, getPaddingLeft(),
                        startY - ascent + i * lineSpacing + i * base, paint);
            }
        }
    }
}
