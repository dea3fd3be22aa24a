/*
 * Turns pinch and drag gestures into one shared Matrix that maps the image bounds into the view
 * bounds. Each detector posts its change onto mTransform and then calls onTransformChanged. That
 * method maps the image through the matrix, translates it back so it covers the view on each axis,
 * or is centred on any axis where it is smaller, and passes the matrix to the listener.
 * setViewBounds and setImageBounds should be called before gestures or scroll queries so the
 * clamping has real rectangles. The listener must be set before any gesture arrives and before
 * setEnabled(false), because both call it directly.
 */
package module.fresco.controllers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom (1x to MAX_SCALE) and pan of the image. The image is kept covering the view, or
 * centred where it is smaller; taps and long presses go to the listener.
 */
public class TouchController implements ITouchController {

    /**
     * Upper zoom limit, measured against the identity scale of 1 that reset() restores.
     */
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private Listener mListener;
    private boolean mEnabled = false;

    private final RectF mViewBounds = new RectF();
    private final RectF mImageBounds = new RectF();
    private final RectF mTransformedBounds = new RectF();
    private final Matrix mTransform = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused on every scale event.
     */
    private final float[] mValues = new float[9];

    public TouchController(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mTransform.getValues(mValues);
                // Only MSCALE_X is read because the matrix only ever gets postScale with equal
                // factors and postTranslate, so the X and Y scales stay equal.
                float scale = mValues[Matrix.MSCALE_X];
                // 缩放限制在 1 到 MAX_SCALE 倍之间
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // The clamped factor keeps the result in range. At scale 2.5 with a pinch of 1.5,
                // min(1.5, 3/2.5 = 1.2) gives 1.2 and a scale of 3.0. At scale 1.2 with a pinch of
                // 0.5, max(1/1.2 ≈ 0.833, 0.5) gives 1.0. Scaling about the focus point keeps that
                // point still on screen.
                mTransform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Clamping runs after every scale step, because zooming out about an off-centre
                // focus can open a gap at one edge.
                onTransformChanged();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as the previous position minus the current one,
                // so negating it moves the image with the finger.
                mTransform.postTranslate(-distanceX, -distanceY);
                onTransformChanged();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The listener's return value tells the detector whether the tap was consumed.
                return mListener.performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mListener.performLongClick();
            }
        });
    }

    @Override
    public Matrix getTransform() {
        return mTransform;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            // Returning false while disabled lets the event be handled elsewhere.
            return false;
        }
        // Both detectors see every event so a pinch and a drag can overlap. Returning true keeps
        // the rest of the gesture stream coming to this controller.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    /** Disabling also resets the zoom. */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            // reset restores the identity matrix: scale 1 and no offset.
            mTransform.reset();
            mListener.onTransformChanged(mTransform);
        }
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        mTransform.mapRect(mTransformedBounds, mImageBounds);
        // Image bounds are compared with a 0.5 px tolerance so rounding left after clamping does
        // not count as scrollable. A left edge at -0.3 against a view left of 0 gives false. A
        // negative direction asks about the left side, a positive one about the right.
        return direction < 0 ? mTransformedBounds.left < mViewBounds.left - 0.5f
                : mTransformedBounds.right > mViewBounds.right + 0.5f;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        mTransform.mapRect(mTransformedBounds, mImageBounds);
        // Same test on the vertical axis: a negative direction checks the top edge, a positive one
        // the bottom.
        return direction < 0 ? mTransformedBounds.top < mViewBounds.top - 0.5f
                : mTransformedBounds.bottom > mViewBounds.bottom + 0.5f;
    }

    /** Pulls the image back inside the view bounds, then tells the listener. */
    private void onTransformChanged() {
        // Bounds are measured after the gesture's change, so the correction below is applied on
        // top of it.
        mTransform.mapRect(mTransformedBounds, mImageBounds);
        mTransform.postTranslate(
                offset(mTransformedBounds.left, mTransformedBounds.right, mViewBounds.left, mViewBounds.right),
                offset(mTransformedBounds.top, mTransformedBounds.bottom, mViewBounds.top, mViewBounds.bottom));
        mListener.onTransformChanged(mTransform);
    }

    /**
     * Returns the shift needed along one axis. If the image is shorter than the view it is
     * centred: image 0..200 in view 0..400 gives (0+400-0-200)/2 = 100. Otherwise a start inside
     * the view is pulled back (start 50, limit 0 gives -50). An end short of the limit is pushed
     * out (end 350, limit 400 gives 50). An image that already covers the view gets 0.
     */
    private static float offset(float start, float end, float limitStart, float limitEnd) {
        if (end - start < limitEnd - limitStart) {
            return (limitStart + limitEnd - start - end) / 2;
        }
        if (start > limitStart) {
            return limitStart - start;
        }
        if (end < limitEnd) {
            return limitEnd - end;
        }
        return 0;
    }
}
