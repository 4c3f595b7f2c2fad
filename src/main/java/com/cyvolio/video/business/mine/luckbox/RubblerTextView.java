/*
 * Draws a grey bitmap over the text and clears it along the finger's path, so the text shows
 * through where it was rubbed. initRubbler must be called to lay the cover, because until then
 * nothing covers the text and touches are not handled. Each stroke builds one smoothed path. When
 * the finger lifts, a sampled count of transparent pixels decides whether the card is done. After
 * that the cover is no longer drawn and touches are ignored.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The scratch area of a scratch card: its text lies under a grey cover that the finger rubs
 * away. The listener hears the first touch, the first rub and, once {@link #FINISH_PERCENT} of
 * the cover is gone, the end (the rest of the cover is then removed).
 */
public class RubblerTextView extends TextView {

    /**
     * onScratchStart fires on every finger down. onScratchBegin fires on the first move after each
     * initRubbler. onRubblerFinish fires once, when a lift finds enough of the cover cleared.
     */
    public interface OnRubblerListener {
        void onScratchStart();

        void onScratchBegin();

        void onRubblerFinish();
    }

    public static final int FINISH_PERCENT = 50;
    private static final int COVER_COLOR = Color.GRAY;

    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private boolean rubbed;
    private boolean finished;
    private OnRubblerListener listener;

    public RubblerTextView(Context context) {
        this(context, null);
    }

    public RubblerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR makes every pixel under the stroke fully transparent, which is what clearedPercent
        // counts. The stroke is 40 dp wide, for example 80 px at density 2.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRubblerFinishListener(OnRubblerListener listener) {
        this.listener = listener;
    }

    /** Lays a new cover over the text. */
    public void initRubbler() {
        rubbed = false;
        finished = false;
        // Before layout the view's size is 0, and a bitmap needs at least 1×1 pixels.
        // onSizeChanged replaces this tiny cover at full size once layout gives a real size.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(COVER_COLOR);
        invalidate();
    }

    public boolean hasRubbed() {
        return rubbed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a cover that nobody has rubbed is rebuilt, so a resize never brings back cleared
        // areas.
        if (cover != null && !finished && !rubbed && w > 0 && h > 0) {
            initRubbler();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cover is drawn after the text so it hides it. Skipping it once finished removes
        // whatever was left.
        if (cover != null && !finished) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on. The true returned below keeps the move and up
        // events of an accepted stroke coming to this view.
        if (!isEnabled() || cover == null || finished) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onScratchStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!rubbed) {
                    rubbed = true;
                    if (listener != null) {
                        listener.onScratchBegin();
                    }
                }
                // Curves to the midpoint of the last and current points, using the last point as
                // control, to smooth the stroke. The path grows for the whole stroke and is
                // redrawn in full on each move.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // This is checked only on lift and only after some rubbing, so a tap never
                // finishes the card. Cancel events go to default and check nothing.
                if (rubbed && clearedPercent() >= FINISH_PERCENT) {
                    finished = true;
                    invalidate();
                    if (listener != null) {
                        listener.onRubblerFinish();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The share of the cover rubbed away, sampled on a grid. */
    private int clearedPercent() {
        int width = cover.getWidth();
        int height = cover.getHeight();
        // Samples roughly a 20×20 grid. A 300×100 cover steps 15 and 5 px, giving 400 points. If
        // 210 of them are transparent, the result is 210*100/400 = 52, which finishes the card.
        int stepX = Math.max(width / 20, 1);
        int stepY = Math.max(height / 20, 1);
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < width; x += stepX) {
            for (int y = 0; y < height; y += stepY) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        return total == 0 ? 0 : cleared * 100 / total;
    }
}
