/*
 * Rounds the corners of whatever ImageView draws by clipping the canvas to a rounded rectangle
 * around the normal drawing.
 */
package com.garbevia.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners of 10dp.
 */
public class RoundCornerImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 10;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The radius is converted from dp to pixels once; for example, density 2.0 gives a 20px
     * radius.
     */
    private void init(Context context) {
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the view's current size; it spans the
        // whole view, padding included.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving first lets restore drop the clip, so nothing drawn afterwards on this canvas is
        // cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
