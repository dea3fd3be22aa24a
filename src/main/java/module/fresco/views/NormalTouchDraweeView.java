package module.fresco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;

import module.fresco.controllers.ITouchController;
import module.fresco.controllers.TouchController;

/**
 * A drawee view that supports zoomable images.
 */
public class NormalTouchDraweeView extends NormalDraweeView {

    private static final String TAG = "TouchDraweeView";
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private ITouchController mITouchController;


    // Gets notified on gesture/transformation events
    ITouchController.Listener listener = new ITouchController.Listener() {

        @Override
        public void onTransformChanged(Matrix transform) {
            invalidate();
        }

        @Override
        public void runOnAnimation(Runnable runnable) {
            // postOnAnimation exists from API 16. Older versions approximate one 60 fps frame with
            // a 16 ms delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postOnAnimation(runnable);
            } else {
                postDelayed(runnable, 16);
            }
        }

        @Override
        public boolean performClick() {
            return NormalTouchDraweeView.this.performClick();
        }

        @Override
        public boolean performLongClick() {
            return NormalTouchDraweeView.this.performLongClick();
        }
    };

    // Listens for controller events ("final image set", "release", ...) and notifies
    // zoomable controller about those events
    private final ControllerListener mControllerListener = new
            BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        Object imageInfo,
                        Animatable anim) {
                    NormalTouchDraweeView.this.onFinalImageSet();
                }

                @Override
                public void onRelease(String id) {
                    NormalTouchDraweeView.this.onRelease();
                }
            };

    public NormalTouchDraweeView(Context context) {
        super(context);
        init();
    }

    public NormalTouchDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void initRes() {
        super.initRes();
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    private void init() {
        mITouchController = new TouchController(getContext());
        mITouchController.setListener(listener);
    }

    /**
     * Sets the controller
     *
     * @param draweeController A controller to set
     */
    @Override
    public void setController(DraweeController draweeController) {
        // Passing null first removes the listener from the old controller and clears it. The touch
        // controller stays disabled until onFinalImageSet for the new image.
        setControllerInternal(null);
        mITouchController.setEnabled(false);
        setControllerInternal(draweeController);
    }

    private void setControllerInternal(DraweeController draweeController) {
        removeControllerListener(getController());
        addControllerListener(draweeController);
        super.setController(draweeController);
    }

    private void removeControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(mControllerListener);
        }
    }

    private void addControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
    }

    // Applies the zoom transform of the touch controller before the normal drawing.
    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount keep the zoom matrix from affecting anything drawn after this
        // view.
        int saveCount = canvas.save();

        // Concatenate the gesture-matrix and the image matrix and apply values to the canvas
        canvas.concat(mITouchController.getTransform());
        super.onDraw(canvas);

        // Restore the canvas to its state before the tranformations were applied
        canvas.restoreToCount(saveCount);
    }

    // Touch events go to the touch controller first; unhandled ones fall back to the view.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture consumed by the touch controller never reaches the click and long-press
        // handling in the base view.
        if (mITouchController.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view size may change on any layout, so the touch controller's bounds are refreshed
        // every time.
        super.onLayout(changed, left, top, right, bottom);

        // Update zoomable controller bounds
        updateZoomableControllerBounds();
    }

    /**
     * Once the final image is set, updates the bounds and enables
     * the touch controller if it is not enabled yet.
     */
    private void onFinalImageSet() {
        // Runs once per image. Bounds are set before enabling, so the first gesture uses the
        // loaded image's real bounds.
        if (!mITouchController.isEnabled()) {
            updateZoomableControllerBounds();
            mITouchController.setEnabled(true);
        }
    }

    /**
     * When view no longer needs the image (view is detached, ...),
     * we mark the current zoomable controller as not-enabled.
     */
    private void onRelease() {
        mITouchController.setEnabled(false);
    }

    /**
     * Passes the current actual image bounds and view bounds to the touch controller.
     */
    private void updateZoomableControllerBounds() {
        // Actual image bounds depend on the FIT_CENTER scale type set in initRes and on the
        // current view size.
        getHierarchy().getActualImageBounds(mImageBounds);
        // The full bounds are independent of current image offset, so we can use 0,0
        // as left,top because they will be ignored later.
        mViewBounds.set(
                0,
                0,
                getWidth(),
                getHeight());

        mITouchController.setImageBounds(mImageBounds);
        mITouchController.setViewBounds(mViewBounds);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mITouchController.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mITouchController.canScrollVertically(direction);
    }
}
