/*
 * Holds the pipeline-wide dependencies every NormalDraweeViewController needs and combines them
 * with the per-request supplier, id, cache key and caller context in newController. It is created
 * once with resources, releaser, animated drawable factory, UI-thread executor and bitmap memory
 * cache. Each call returns a fresh controller that shares those same instances.
 */
package module.fresco.controllers;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.animated.factory.AnimatedDrawableFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.concurrent.Executor;

public class NormalDraweeViewControllerFactory {
    private Resources mResources;
    private DeferredReleaser mDeferredReleaser;
    private AnimatedDrawableFactory mAnimatedDrawableFactory;
    private Executor mUiThreadExecutor;
    private MemoryCache<CacheKey, CloseableImage> mMemoryCache;

    public NormalDraweeViewControllerFactory(
            Resources resources,
            DeferredReleaser deferredReleaser,
            AnimatedDrawableFactory animatedDrawableFactory,
            Executor uiThreadImmediateExecutor,
            MemoryCache<CacheKey, CloseableImage> memoryCache) {
        mResources = resources;
        mDeferredReleaser = deferredReleaser;
        mAnimatedDrawableFactory = animatedDrawableFactory;
        mUiThreadExecutor = uiThreadImmediateExecutor;
        mMemoryCache = memoryCache;
    }

    /**
     * Called by the builder only when the old controller cannot be reused; the shared fields are
     * passed by reference, so all controllers from one factory use the same cache and executor.
     */
    public NormalDraweeViewController newController(
            Context context,
            Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
            String id,
            CacheKey cacheKey,
            Object callerContext) {
        return new NormalDraweeViewController(
                context, mResources, mDeferredReleaser, mAnimatedDrawableFactory,
                mUiThreadExecutor, mMemoryCache, dataSourceSupplier, id, cacheKey, callerContext);
    }
}
