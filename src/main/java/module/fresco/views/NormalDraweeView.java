/*
 * Wraps a Fresco drawee view so callers load images by URL string, resource id or file path with
 * optional rounding, border, rotation, resize and animation settings. Most setters only store
 * fields that take effect on the next load, when setImageUrl or setImagePath turns the source into
 * a Uri and passes it to setImageUri. setImageUri builds the request through
 * readyImageRequestBuilder, which subclasses override, and swaps in a new controller while handing
 * over the old one. initRes runs from each constructor to install the placeholder and failure
 * drawables.
 */
package module.fresco.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import module.fresco.FrescoModule;
import module.fresco.drawables.DefaultDrawable;
import module.fresco.drawables.FailDrawable;

public class NormalDraweeView extends GenericDraweeView {

    /**
     * Zero target size means no resize; both sides must be positive.
     */
    protected int targetWidth = 0, targetHeight = 0, cornerRadius = 0;
    protected String url, path;
    protected int borderWidth = 0, borderColor = 0;
    protected boolean isCycle = false;
    protected boolean autoPlay = false;
    //图片方向自动修正
    protected boolean autoRotate = false;
    /**
     * Used only when positive.
     */
    protected int rotation = 0;
    DefaultDrawable defaultDrawable;
    FailDrawable failDrawable;

    public NormalDraweeView(Context context) {
        super(context);
        initRes();
    }

    public NormalDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes();
    }

    /**
     * Takes an int, so it overloads View.setRotation(float) rather than overriding it; the value
     * becomes a forced rotation in degrees.
     */
    public void setRotation(int r) {
        rotation = r;
    }

    public void setTargetSize(int w, int h) {
        this.targetWidth = w;
        this.targetHeight = h;
    }

    public void setAutoPlay(boolean flag) {
        autoPlay = flag;
    }

    /**
     * Rounds the placeholder and failure drawables at once; the loaded image is rounded only by
     * the next setImageUrl.
     */
    public void setCornerRadius(int r) {
        cornerRadius = r;

        if (defaultDrawable != null) {
            defaultDrawable.setRound(r);
        }

        if (failDrawable != null) {
            failDrawable.setRound(r);
        }
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
    }

    public void setImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    public void setImageScaleType(ScalingUtils.ScaleType scaleType, PointF l) {
        getHierarchy().setActualImageScaleType(scaleType);
        getHierarchy().setActualImageFocusPoint(l);
    }

    /**
     * Runs inside the constructor, before any subclass constructor body, so subclass fields still
     * hold their defaults here.
     */
    protected void initRes() {
        defaultDrawable = new DefaultDrawable(getContext());
        failDrawable = new FailDrawable(getContext());
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        getHierarchy().setPlaceholderImage(defaultDrawable);
        getHierarchy().setFailureImage(failDrawable, ScalingUtils.ScaleType.FIT_XY);
    }


    public void setImageDefaultDrawable(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
    }

    public void setImgResource(int id) {
        String url = "res:///" + id;
        setImageUrl(url);
    }

    /**
     * The scale type stays on the hierarchy for later loads too.
     */
    public void setImgResource(int id, ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
        setImgResource(id);
    }

    public void setImgResourceWithFocus(int id, PointF l) {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        getHierarchy().setActualImageFocusPoint(l);
        setImgResource(id);
    }

    public void setImageUrl(String url) {
        RoundingParams roundingParams;
        if (isCycle) {
            roundingParams = RoundingParams.asCircle();
        } else {
            roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        }
        // The border goes on the params even when they end up unused.
        roundingParams.setBorder(borderColor, borderWidth);


        // With radius 0, no cycle and border 0, null is passed, which leaves the hierarchy's
        // current rounding in place rather than clearing it.
        if (cornerRadius > 0 || isCycle || borderWidth > 0) {
            setImageUrl(url, roundingParams);
        } else {
            setImageUrl(url, null);
        }
    }

    public void setImageUrl(String url, RoundingParams roundingParams) {
        if (roundingParams != null) {
            getHierarchy().setRoundingParams(roundingParams);
        }

        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure shows the default drawable instead of building a request.
            setDefaultImage();
            return;
        }
        setImageUri(uri);
    }

    public void setImagePath(String path) {
        setImagePath(path, null);
    }

    public void setImagePath(String path, RoundingParams params) {
        if (params != null) {
            getHierarchy().setRoundingParams(params);
        }
        // Stays true afterwards, so later URL loads also auto-rotate.
        autoRotate = true;
        Uri uri;
        File file = new File(path);
        try {
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultImage();
            return;
        }
        setImageUri(uri);
    }

    protected void setImageUri(Uri uri) {
        ImageRequestBuilder imageRequestBuilder = readyImageRequestBuilder(uri);
        ImageRequest request = imageRequestBuilder.build();
        // Tap-to-retry is off, and the old controller is handed over for reuse.
        DraweeController controller = FrescoModule.newDraweeControllerBuilder()
                .setTapToRetryEnabled(false)
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    protected ImageRequestBuilder readyImageRequestBuilder(Uri uri) {
        ImageRequestBuilder r = ImageRequestBuilder.newBuilderWithSource(uri);
        r.setAutoRotateEnabled(autoRotate);
        if (rotation > 0) {
            r.setRotationOptions(RotationOptions.forceRotation(rotation));
        }
        // Both sides must be positive; a width alone is ignored.
        if (targetWidth > 0 && targetHeight > 0) {
            r = r.setResizeOptions(new ResizeOptions(targetWidth, targetHeight));
        }
        return r;
    }


    public void emptyImage() {
        // Clears the controller first so it cannot replace the empty drawable.
        setController(null);
        setImageDrawable(null);
    }

    public void setDefaultImage() {
        // Shows the placeholder drawable directly, without any controller or request.
        setImageDrawable(defaultDrawable);
    }


}
