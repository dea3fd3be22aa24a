/*
 * Builds NormalDraweeViewController instances on top of Fresco's AbstractDraweeControllerBuilder
 * and adds two bubble options. The base class drives each build by calling obtainController, which
 * either reinitializes the previous controller or asks the factory for a new one. The data source
 * supplier wired into that controller ends at getDataSourceForRequest, which fetches decoded
 * images from the ImagePipeline. The bubble flag and direction are builder state copied onto
 * whichever controller comes out, so they must be set before build is called.
 */
package module.fresco.controllers;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Set;

public class NormalDraweeViewControllerBuilder extends
        AbstractDraweeControllerBuilder<NormalDraweeViewControllerBuilder,
                ImageRequest,
                CloseableReference<CloseableImage>,
                ImageInfo> {

    /** The factory to get the required attributes from. */
    private final NormalDraweeViewControllerFactory mPipelineDraweeControllerFactory;

    /** ImagePipeline used to build the data source supplier. */
    private final ImagePipeline mImagePipeline;

    /**
     * Kept because the factory needs a Context for every new controller; the base constructor
     * receives the same instance.
     */
    private Context context;

    /**
     * Bubble options start off (false, direction 0) and persist across builds until changed, since
     * nothing here resets them.
     */
    private boolean useBubble = false;
    private int bubbleDirection = 0;

    public boolean isUseBubble() {
        return useBubble;
    }

    public NormalDraweeViewControllerBuilder setUseBubble(boolean useBubble) {
        this.useBubble = useBubble;
        // Returning getThis() lets this call chain with the base builder's setters.
        return getThis();
    }

    /**
     * The value is stored as given and forwarded unchanged to the controller in obtainController.
     */
    public NormalDraweeViewControllerBuilder setBubbleDirection(int direction) {
        bubbleDirection = direction;
        return getThis();
    }

    public NormalDraweeViewControllerBuilder(
            Context context,
            NormalDraweeViewControllerFactory pipelineDraweeControllerFactory,
            ImagePipeline imagePipeline,
            Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        this.context = context;
        mImagePipeline = imagePipeline;
        mPipelineDraweeControllerFactory = pipelineDraweeControllerFactory;
    }

    /** Obtains a new data source supplier from the image request, using the ImagePipeline. */
    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(
            ImageRequest imageRequest,
            Object callerContext,
            CacheLevel cacheLevel) {
        return mImagePipeline.fetchDecodedImage(
                imageRequest,
                callerContext,
                convertCacheLevelToRequestLevel(cacheLevel));
    }

    /** Converts from the cache level to the request level. */
    ImageRequest.RequestLevel convertCacheLevelToRequestLevel(CacheLevel cacheLevel) {
        // Each supported cache level maps to the request level of the same name; any other level
        // throws, which makes the fetch in getDataSourceForRequest fail.
        switch (cacheLevel) {
            case FULL_FETCH:
                return ImageRequest.RequestLevel.FULL_FETCH;
            case DISK_CACHE:
                return ImageRequest.RequestLevel.DISK_CACHE;
            case BITMAP_MEMORY_CACHE:
                return ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE;
            default:
                throw new RuntimeException("Cache level" + cacheLevel + "is not supported. ");
        }
    }

    /** Reuses the old controller if it has the right type, otherwise creates a new one. */
    @Override
    protected NormalDraweeViewController obtainController() {
        DraweeController oldController = getOldController();
        NormalDraweeViewController controller;
        // instanceof is false for a null old controller, so the first build for a view always
        // takes the factory branch.
        if (oldController instanceof NormalDraweeViewController) {
            controller = (NormalDraweeViewController) oldController;
            // Reinitializing points the existing controller at the new supplier, a fresh id, cache
            // key and caller context instead of allocating another controller.
            controller.initialize(
                    obtainDataSourceSupplier(),
                    generateUniqueControllerId(),
                    getCacheKey(),
                    getCallerContext());
        } else {
            controller = mPipelineDraweeControllerFactory.newController(
                    context,
                    obtainDataSourceSupplier(),
                    generateUniqueControllerId(),
                    getCacheKey(),
                    getCallerContext());
        }
        // Applied after both branches so a reused controller never keeps bubble settings from its
        // previous build.
        controller.setUseBubble(useBubble);
        controller.setBubbleDirection(bubbleDirection);
        return controller;
    }

    /** Returns this builder as a builder to build {@link NormalDraweeViewController}s. */
    @Override
    protected NormalDraweeViewControllerBuilder getThis() {
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public NormalDraweeViewControllerBuilder setUri(Uri uri) {
        // A URI is shorthand for an ImageRequest built from it with default options; a later
        // setImageRequest call replaces it.
        return super.setImageRequest(ImageRequest.fromUri(uri));
    }

    /** {@inheritDoc} */
    @Override
    public NormalDraweeViewControllerBuilder setUri(String uriString) {
        // The string form goes through ImageRequest.fromUri(String) the same way.
        return super.setImageRequest(ImageRequest.fromUri(uriString));
    }

    /**
     * Get cache key used to cache image decodes, resizing/rotating operations applied before
     * they're placed into the Bitmap memory cache.
     */
    private CacheKey getCacheKey() {
        ImageRequest imageRequest = getImageRequest();
        // Stays null when the pipeline has no key factory or no request has been set, and the
        // controller then receives a null key.
        CacheKey cacheKey = null;
        CacheKeyFactory cacheKeyFactory = mImagePipeline.getCacheKeyFactory();
        if (cacheKeyFactory != null && imageRequest != null) {
            // A request with a postprocessor gets the postprocessed-bitmap key, every other
            // request the plain bitmap key; both are built with the current caller context.
            if (imageRequest.getPostprocessor() != null) {
                cacheKey = cacheKeyFactory.getPostprocessedBitmapCacheKey(
                        imageRequest,
                        getCallerContext());
            } else {
                cacheKey = cacheKeyFactory.getBitmapCacheKey(imageRequest, getCallerContext());
            }
        }
        return cacheKey;
    }
}
