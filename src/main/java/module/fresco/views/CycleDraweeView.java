/*
 * Shows images clipped to a circle. isCycle is set after the parent constructor, and initRes
 * installs circle rounding and one cycle-mode DefaultDrawable as placeholder, progress and failure
 * image. setImageUrl makes the decode size square from the layout width before the parent load.
 */
package module.fresco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;

import module.fresco.drawables.DefaultDrawable;

public class CycleDraweeView extends NormalDraweeView {

    public CycleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super(), so isCycle is still false during the parent's initRes call; initRes
        // below sets circle rounding itself.
        isCycle = true;
    }

    public CycleDraweeView(Context context) {
        super(context);
        isCycle = true;
    }

    /**
     * Empty, since circle rounding replaces any corner radius.
     */
    @Override
    public void setCornerRadius(int r) {

    }

    @Override
    protected void initRes() {
        super.initRes();
        getHierarchy().setProgressBarImage(null);
        DefaultDrawable drawable = new DefaultDrawable(getContext());
        drawable.setCycle(true);
        getHierarchy().setPlaceholderImage(drawable);
        getHierarchy().setProgressBarImage(drawable);
        getHierarchy().setFailureImage(drawable);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    @Override
    public void setDefaultImage() {
        DefaultDrawable drawable = new DefaultDrawable(getContext());
        drawable.setCycle(true);
        setImageDrawable(drawable);
    }

    @Override
    public void setImageUrl(String url) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Width used for both sides: width 120 gives a 120×120 resize, while MATCH_PARENT or
            // WRAP_CONTENT are negative and fail the parent's positive check, so no resize.
            setTargetSize(layoutParams.width, layoutParams.width);
        }
        super.setImageUrl(url);
    }
}
