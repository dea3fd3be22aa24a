/*
 * Loads images through the parent's request path and, when a positive blur radius is set, adds a
 * postprocessor that shrinks each decoded bitmap to a fifth of its size and blurs it with a
 * RenderScript intrinsic. setBlurRadius creates the RenderScript context and blur script lazily;
 * the postprocessor reads them and the current radius when the pipeline runs it. The radius must
 * be positive before the request is built, because readyImageRequestBuilder checks it then.
 * Detaching destroys the context, and attaching again rebuilds it through setBlurRadius.
 */
package module.fresco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BlurDraweeView extends NormalDraweeView {

    /**
     * Zero leaves blurring off until a positive radius is set.
     */
    private int blurRadius = 0;
    /**
     * Both created lazily by setBlurRadius and shared with every postprocessor this view builds.
     */
    private RenderScript mRenderScript;
    private ScriptIntrinsicBlur mBlurScript;

    public BlurDraweeView(Context context) {
        super(context);
    }
    
    public BlurDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The element is four unsigned bytes per pixel, matching the allocations made from bitmaps in
     * the postprocessor.
     */
    private void initializeRenderScript(Context context) {
        mRenderScript = RenderScript.create(context);
        mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
    }

    /**
     * A radius of zero or less turns blurring off for later requests. The first positive call
     * creates the RenderScript context and blur script, which later calls reuse.
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    public void setBlurRadius(int r) {
        blurRadius = r;
        if (blurRadius > 0) {
            if (mRenderScript == null) {
                initializeRenderScript(getContext());
            }
            // Applied here as well as in the postprocessor, so the shared script holds the latest
            // radius either way.
            mBlurScript.setRadius(blurRadius);
        }
    }

    @Override
    protected ImageRequestBuilder readyImageRequestBuilder(Uri uri) {

        BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {

                // Blur a downscaled copy to keep the work small
                final int width = sourceBitmap.getWidth() / 5;
                final int height = sourceBitmap.getHeight() / 5;
                // Integer division truncates: a 1003×800 source gives a 200×160 bitmap, owned
                // through this reference.
                CloseableReference<Bitmap> bitmapReference = bitmapFactory.createBitmap(width, height);
                try {
                    Bitmap blurredBitmap = bitmapReference.get();

                    Canvas canvas = new Canvas(blurredBitmap);
                    // Scales the whole source into the whole smaller bitmap; no Paint is needed.
                    canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                            new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight()), null);

                    Allocation inputAllocation = Allocation.createFromBitmap(mRenderScript, blurredBitmap);
                    // Same type as the input, so the output has the same size and pixel element.
                    Allocation outputAllocation = Allocation.createTyped(mRenderScript, inputAllocation.getType());

                    // Reads the field as it stands when the pipeline runs, the same value the
                    // cache key uses.
                    mBlurScript.setRadius(blurRadius);
                    mBlurScript.setInput(inputAllocation);
                    mBlurScript.forEach(outputAllocation);
                    // The blur result goes back into the small bitmap, and both allocations are
                    // destroyed to free their RenderScript memory.
                    outputAllocation.copyTo(blurredBitmap);
                    inputAllocation.destroy();
                    outputAllocation.destroy();

                    // The clone gives the pipeline its own reference; the finally block closes the
                    // local one, so the bitmap lives only as long as the clone.
                    return CloseableReference.cloneOrNull(bitmapReference);
                } finally {
                    CloseableReference.closeSafely(bitmapReference);
                }
            }

            @Override
            public CacheKey getPostprocessorCacheKey() {
                // The key holds the radius, so one uri blurred at different radii is cached apart.
                return new SimpleCacheKey(uri.toString() + "_blur" + blurRadius);
            }
        };

        // The base builder carries rotation and resize options; the postprocessor is attached only
        // for a positive radius.
        ImageRequestBuilder r = super.readyImageRequestBuilder(uri);
        if (blurRadius > 0) {
            r.setPostprocessor(postprocessor);
        }
        return r;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached and attached again (recycled in a list) gets a new context.
        setBlurRadius(blurRadius);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field makes the null check in setBlurRadius recreate the context on the
        // next attach, even if destroy threw.
        if (mRenderScript != null) {
            try {
                mRenderScript.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRenderScript = null;
        }
    }
}
