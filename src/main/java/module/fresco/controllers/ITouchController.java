/*
 * Defines the contract for a touch-driven transform controller: it consumes MotionEvents, exposes
 * the resulting transform as a Matrix, reports changes, clicks and long clicks through its
 * Listener, and answers scroll queries using the view and image bounds it is given.
 */
package module.fresco.controllers;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ITouchController {
    interface Listener {

        void onTransformChanged(Matrix transform);

        boolean performLongClick();

        boolean performClick();

        void runOnAnimation(Runnable runnable);
    }

    Matrix getTransform();

    void setListener(Listener listener);

    boolean onTouchEvent(MotionEvent event);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setViewBounds(RectF viewBounds);

    void setImageBounds(RectF imageBounds);

    boolean canScrollHorizontally(int direction);

    boolean canScrollVertically(int direction);
}
