/*
 * Extends Fresco's pipeline controller so that, when the bubble option is on, a static bitmap is
 * wrapped in a BubbleBitmapDrawable facing bubbleDirection. Other images keep Fresco's default
 * drawable. Set the two options before the image loads, since they are read only when
 * createDrawable builds the drawable.
 */
package module.fresco.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.animated.factory.AnimatedDrawableFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.util.concurrent.Executor;

import module.fresco.drawables.BubbleBitmapDrawable;

/**
 * Fresco's pipeline controller that, with the bubble option on, shows static bitmaps clipped to a
 * chat bubble.
 */
public class NormalDraweeViewController extends PipelineDraweeController {

    /**
     * Off by default, so the controller acts like a plain PipelineDraweeController until turned
     * on.
     */
    private boolean useBubble = false;
    /**
     * Passed as is to BubbleBitmapDrawable.setDirection; no range is checked here.
     */
    private int bubbleDirection = 0;

    public NormalDraweeViewController(
            Context context,
            Resources resources,
            DeferredReleaser deferredReleaser,
            AnimatedDrawableFactory animatedDrawableFactory,
            Executor uiThreadExecutor,
            MemoryCache<CacheKey, CloseableImage> memoryCache,
            Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
            String id,
            CacheKey cacheKey,
            Object callerContext) {
        // All arguments go straight to the parent; context is accepted but not stored.
        super(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache,
                dataSourceSupplier, id, cacheKey, callerContext);
    }

    /**
     * Drawables that already exist are not rebuilt; the change applies to the next createDrawable
     * call.
     */
    public void setUseBubble(boolean useBubble) {
        this.useBubble = useBubble;
    }

    public void setBubbleDirection(int direction) {
        bubbleDirection = direction;
    }

    @Override
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        // get() borrows the image without taking ownership; the reference stays managed by the
        // parent controller.
        CloseableImage closeableImage = image.get();
        // Animated images and any other non-static type fall through to the default drawable even
        // with the bubble on.
        if (useBubble && closeableImage instanceof CloseableStaticBitmap) {
            BubbleBitmapDrawable drawable = new BubbleBitmapDrawable(getResources(),
                    ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap());
            drawable.setDirection(bubbleDirection);
            return drawable;
        }
        // Fresco's default handling for everything that is not wrapped above.
        return super.createDrawable(image);
    }
}
