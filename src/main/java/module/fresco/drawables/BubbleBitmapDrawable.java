/*
 * Draws a bitmap clipped to a chat-bubble outline: a rounded rectangle with a small arrow on the
 * left or right side. Each draw runs three steps in order. updateTransform reads the parent
 * transform and root bounds, from the Fresco TransformCallback or from its own bounds, and marks
 * the shader or path dirty on change. updatePath then rebuilds the outline when dirty, and
 * updatePaint refreshes the BitmapShader. The canvas is finally moved back into root coordinates,
 * so the path is laid out there while the shader matrix places the bitmap.
 */
package module.fresco.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.common.internal.VisibleForTesting;
import com.facebook.drawee.drawable.TransformAwareDrawable;
import com.facebook.drawee.drawable.TransformCallback;

import java.lang.ref.WeakReference;

public class BubbleBitmapDrawable extends BitmapDrawable implements
        TransformAwareDrawable {

    /**
     * Current and previous copies of bounds and matrices let draw skip recomputing the path and
     * shader matrix when nothing changed between frames.
     */
    @VisibleForTesting final RectF mRootBounds = new RectF();
    @VisibleForTesting final RectF mPrevRootBounds = new RectF();
    @VisibleForTesting final RectF mBitmapBounds = new RectF();
    @VisibleForTesting final RectF mDrawableBounds = new RectF();
    @VisibleForTesting final Matrix mBoundsTransform = new Matrix();
    @VisibleForTesting final Matrix mPrevBoundsTransform = new Matrix();
    @VisibleForTesting final Matrix mParentTransform = new Matrix();
    @VisibleForTesting final Matrix mPrevParentTransform = new Matrix();
    @VisibleForTesting final Matrix mInverseParentTransform = new Matrix();
    @VisibleForTesting final Matrix mTransform = new Matrix();

    /**
     * Sizes in dp; initParams multiplies them by screen density, e.g. at density 2 the corner
     * radius becomes 20 px and the arrow top 39 px.
     */
    final float DEFAULT_CORNER_R = 10f;
    final float DEFAULT_ARROW_BIG_R = 8f;
    final float DEFAULT_ARROW_MIDDLE_R = 6.5f;
    final float DEFAULT_ARROW_SMALL_R = 0.5f;
    final float DEFAULT_ARROW_TOP = 19.5f;

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel values read by the path builders; they hold the dp defaults only until the constructor
     * calls initParams.
     */
    float mCornerRadius = DEFAULT_CORNER_R;
    float mArrowBigCycleRadius = DEFAULT_ARROW_BIG_R;
    float mArrowMiddleCycleRadius = DEFAULT_ARROW_MIDDLE_R;
    float mArrowSmallCycleRadius = DEFAULT_ARROW_SMALL_R;
    float mArrowTop = DEFAULT_ARROW_TOP;

    /**
     * Both start true so the first draw builds the path and sets the shader matrix.
     */
    private boolean mIsPathDirty = true;
    private boolean mIsShaderTransformDirty = true;

    private TransformCallback mTransformCallback;
    /**
     * Held weakly and compared by identity to notice a bitmap swap without this field keeping the
     * old bitmap referenced.
     */
    private WeakReference<Bitmap> mLastBitmap;

    /**
     * 0 selects the arrow on the left; any other value puts it on the right.
     */
    private int direction = 0;

    public BubbleBitmapDrawable(Resources res, Bitmap bitmap, Paint paint) {
        super(res, bitmap);
        if (paint != null) {
            // Copies the given paint's settings; the following setFlags then replaces all of its
            // flags with anti-aliasing alone.
            mPaint.set(paint);
        }
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        initParams(res);
    }

    public BubbleBitmapDrawable(Resources res, Bitmap bitmap) {
        this(res, bitmap, null);
    }

    /**
     * Converts each dp default to pixels with the display density; it runs from the constructor,
     * before any draw.
     */
    protected void initParams(Resources resources) {
        final float density = resources.getDisplayMetrics().density;
        mCornerRadius = DEFAULT_CORNER_R * density;
        mArrowBigCycleRadius = DEFAULT_ARROW_BIG_R * density;
        mArrowMiddleCycleRadius = DEFAULT_ARROW_MIDDLE_R * density;
        mArrowSmallCycleRadius = DEFAULT_ARROW_SMALL_R * density;
        mArrowTop = DEFAULT_ARROW_TOP * density;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // Only the path depends on direction, so the shader is left as is; invalidateSelf requests
        // a redraw with the new outline.
        mIsPathDirty = true;
        invalidateSelf();
    }

    @Override
    public void setTransformCallback(TransformCallback transformCallback) {
        mTransformCallback = transformCallback;
    }

    @Override
    public void setAlpha(int alpha) {
        // mPaint is what draws the image, so alpha must go there; the base drawable is kept in
        // step, and an unchanged value skips the redraw.
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            super.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter must reach mPaint, since draw renders only through it.
        mPaint.setColorFilter(colorFilter);
        super.setColorFilter(colorFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: updatePaint uses the mTransform that updateTransform computes, and
        // updatePath uses the root bounds it reads.
        updateTransform();
        updatePath();
        updatePaint();

        int saveCount = canvas.save();
        // Cancelling the parent transform puts drawing in root coordinates, where mPath is laid
        // out; the shader's local matrix reapplies the parent transform to the bitmap.
        canvas.concat(mInverseParentTransform);
        canvas.drawPath(mPath, mPaint);

        canvas.restoreToCount(saveCount);
    }

    private void updateTransform() {
        if (mTransformCallback != null) {
            // Inside a Fresco hierarchy the callback supplies the transform applied by parent
            // drawables and the outermost bounds.
            mTransformCallback.getTransform(mParentTransform);
            mTransformCallback.getRootBounds(mRootBounds);
        } else {
            mParentTransform.reset();
            mRootBounds.set(getBounds());
        }

        // Reads the bitmap size, so drawing requires a non-null bitmap.
        mBitmapBounds.set(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
        mDrawableBounds.set(getBounds());
        // FILL scales each axis independently: a 200x100 bitmap into 100x100 bounds scales x by
        // 0.5 and y by 1.
        mBoundsTransform.setRectToRect(mBitmapBounds, mDrawableBounds,
                Matrix.ScaleToFit.FILL);

        // Matrix.equals compares values, so mTransform and its inverse are recomputed only when
        // either matrix actually changed.
        if (!mParentTransform.equals(mPrevParentTransform) ||
                !mBoundsTransform.equals(mPrevBoundsTransform)) {
            mIsShaderTransformDirty = true;
            mParentTransform.invert(mInverseParentTransform);
            mTransform.set(mParentTransform);
            // preConcat applies the bounds mapping first and the parent transform second: bitmap
            // pixels go to drawable bounds, then to screen space.
            mTransform.preConcat(mBoundsTransform);

            mPrevParentTransform.set(mParentTransform);
            mPrevBoundsTransform.set(mBoundsTransform);
        }
        // The path depends only on root bounds and direction, not on the transforms.
        if (!mRootBounds.equals(mPrevRootBounds)) {
            mIsPathDirty = true;
            mPrevRootBounds.set(mRootBounds);
        }
    }

    private void updatePath() {
        if (mIsPathDirty) {
            mPath.reset();
            if (direction == 0) {
                mPath.set(newLeftPath(mRootBounds.left, mRootBounds.top, mRootBounds.right,
                        mRootBounds.bottom));
            } else {
                mPath.set(newRightPath(mRootBounds.left, mRootBounds.top, mRootBounds.right,
                        mRootBounds.bottom));
            }
            mPath.setFillType(Path.FillType.WINDING);
            mIsPathDirty = false;
        }
    }

    private void updatePaint() {
        Bitmap bitmap = getBitmap();
        // The first draw, with a null reference, or a different bitmap instance creates a new
        // shader and forces its matrix to be set, so a shader exists before setLocalMatrix runs.
        if (mLastBitmap == null || mLastBitmap.get() != bitmap) {
            mLastBitmap = new WeakReference<>(bitmap);
            // CLAMP repeats edge pixels wherever the path extends past the mapped bitmap.
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            mIsShaderTransformDirty = true;
        }

        if (mIsShaderTransformDirty) {
            mPaint.getShader().setLocalMatrix(mTransform);
            mIsShaderTransformDirty = false;
        }
    }

    /**
     * Builds the outline with the arrow on the right. The frame is narrowed by the arrow width
     * (middle plus small radius, 7 dp at defaults) and traced clockwise from the top-left corner.
     * The arrow leaves the frame edge at the middle circle's centre height, arrowTop minus half
     * the big radius (19.5 - 4 = 15.5 dp below top). It bends along the middle circle, turns at
     * the small circle touching the right edge, and returns along the big circle centred at
     * arrowTop.
     */
    protected Path newRightPath(float left, float top, float right, float bottom) {
        float xPadding = mArrowMiddleCycleRadius + mArrowSmallCycleRadius;
        final RectF frame = new RectF(left, top, right - xPadding, bottom);
        final float CORNER_RADIUS_2 = mCornerRadius * 2;
        float arrowTopRelativize = top + mArrowTop;
        float arrowMiddleCenterRelativizeTop = arrowTopRelativize - mArrowBigCycleRadius / 2;
        Path path = new Path();
        path.moveTo(frame.left, mCornerRadius);
        path.arcTo(new RectF(frame.left, frame.top, frame.left + CORNER_RADIUS_2, frame.top + CORNER_RADIUS_2), 180, 90);
        path.lineTo(frame.right - mCornerRadius, frame.top);
        path.arcTo(new RectF(frame.right - CORNER_RADIUS_2, frame.top, frame.right, frame.top + CORNER_RADIUS_2), -90, 90);
        path.lineTo(frame.right, arrowMiddleCenterRelativizeTop);
        // Sweeping -90 from 180 runs from the circle's leftmost point, on the frame edge, to its
        // bottom point, which is exactly where the small circle's top begins.
        path.arcTo(new RectF(frame.right, arrowMiddleCenterRelativizeTop - mArrowMiddleCycleRadius, frame.right + mArrowMiddleCycleRadius * 2,
                arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius), 180, -90);
        path.arcTo(new RectF(right - mArrowSmallCycleRadius * 2, arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius,
                right, arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius + mArrowSmallCycleRadius * 2), 270, 120);
        // Going from 30 to 90 degrees on the big circle ends at its bottom point, back on the
        // frame edge, arrowTop plus the big radius below the top.
        path.arcTo(new RectF(frame.right - mArrowBigCycleRadius, arrowTopRelativize - mArrowBigCycleRadius,
                frame.right + mArrowBigCycleRadius, arrowTopRelativize + mArrowBigCycleRadius), 30, 60);
        path.lineTo(frame.right, frame.bottom - mCornerRadius);
        path.arcTo(new RectF(frame.right - CORNER_RADIUS_2, frame.bottom - CORNER_RADIUS_2, frame.right, frame.bottom), 0, 90);
        path.lineTo(frame.left + mCornerRadius, frame.bottom);
        path.arcTo(new RectF(frame.left, frame.bottom - CORNER_RADIUS_2, frame.left + CORNER_RADIUS_2, frame.bottom), 90, 90);
        path.close();
        return path;
    }

    /**
     * Mirror of newRightPath with the arrow on the left: the frame is inset from the left by the
     * arrow width and the outline is traced counterclockwise. It starts where the arrow leaves the
     * frame edge, so most of its arcs use negative sweeps.
     */
    protected Path newLeftPath(float left, float top, float right, float bottom) {
        float xPadding = mArrowMiddleCycleRadius + mArrowSmallCycleRadius;
        final RectF frame = new RectF(left + xPadding, top, right, bottom);
        final float CORNER_RADIUS_2 = mCornerRadius * 2;

        float arrowTopRelativize = top + mArrowTop;
        float arrowMiddleCenterRelativizeTop = arrowTopRelativize - mArrowBigCycleRadius / 2;
        Path path = new Path();
        path.moveTo(frame.left, arrowMiddleCenterRelativizeTop);
        path.arcTo(new RectF(frame.left - mArrowMiddleCycleRadius * 2, arrowMiddleCenterRelativizeTop - mArrowMiddleCycleRadius,
                frame.left, arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius), 0, 90);
        // The small circle touches the bounds' left edge, so the arrow tip reaches left.
        path.arcTo(new RectF(left, arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius, left + mArrowSmallCycleRadius * 2,
                arrowMiddleCenterRelativizeTop + mArrowMiddleCycleRadius + mArrowSmallCycleRadius * 2), 270, -120);
        path.arcTo(new RectF(frame.left - mArrowBigCycleRadius, arrowTopRelativize - mArrowBigCycleRadius,
                frame.left + mArrowBigCycleRadius, arrowTopRelativize + mArrowBigCycleRadius), 150, -60);
        path.lineTo(frame.left, frame.bottom - mCornerRadius);
        path.arcTo(new RectF(frame.left, frame.bottom - CORNER_RADIUS_2, frame.left + CORNER_RADIUS_2, frame.bottom), 180, -90);
        path.lineTo(frame.left - mCornerRadius, frame.bottom);
        path.arcTo(new RectF(frame.right - CORNER_RADIUS_2, frame.bottom - CORNER_RADIUS_2, frame.right, frame.bottom), 90, -90);
        path.lineTo(right, frame.top + mCornerRadius);
        path.arcTo(new RectF(frame.right - CORNER_RADIUS_2, top, right, top + CORNER_RADIUS_2), 0, -90);
        path.lineTo(frame.left - mCornerRadius, top);
        path.arcTo(new RectF(frame.left, top, frame.left + CORNER_RADIUS_2, top + CORNER_RADIUS_2), 270, -90);
        path.close();
        return path;
    }
}
