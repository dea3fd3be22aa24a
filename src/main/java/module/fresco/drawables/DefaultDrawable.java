/*
 * Fills its bounds with one flat shape as a loading placeholder: a rectangle with corner radius
 * round, or, when cycle is set, the circle inscribed in the bounds. Each setter stores its value
 * and calls invalidateSelf so the host redraws. paint is protected so subclasses can change just
 * the colour.
 */
package module.fresco.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Placeholder: a solid light grey shape, a rounded rectangle or, with setCycle, a circle.
 */
public class DefaultDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int round = 0;
    private boolean cycle = false;

    public DefaultDrawable(Context context) {
        paint.setColor(0xFFE0E0E0);
    }

    /** Corner radius in px. */
    public void setRound(int round) {
        this.round = round;
        invalidateSelf();
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (cycle) {
            // The radius is half the shorter side, so 100x60 bounds give a circle of radius 30
            // centred in them.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
        } else {
            // With round at its default of 0 this draws a plain rectangle.
            canvas.drawRoundRect(rect, round, round, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because rounded corners, the circle's uncovered corners,
        // anti-aliased edges and setAlpha all leave pixels partly or wholly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
