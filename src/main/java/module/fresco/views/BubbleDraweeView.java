/*
 * Shows images in a bubble shape: it drops the progress image, ignores corner radius and
 * default-image calls, and builds its own controller from FrescoModule with bubble drawing and the
 * stored direction. The request still comes from readyImageRequestBuilder, so the parent's target
 * size and rotation settings apply.
 */
package module.fresco.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import module.fresco.FrescoModule;

public class BubbleDraweeView extends NormalDraweeView {

    /**
     * Read each time setImageUrl builds a controller, so a change affects only the next load.
     */
    protected int bubbleDirection = 0;
    protected int defaultBgColor = -1;

    public BubbleDraweeView(Context context) {
        super(context);
    }

    public BubbleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setBubbleDirection(int direction) {
        bubbleDirection = direction;
    }

    public void setDefaultBgColor(int color) {
        defaultBgColor = color;
    }

    /**
     * Left empty, so cornerRadius stays 0 and the placeholder and failure drawables are not
     * rounded.
     */
    @Override
    public void setCornerRadius(int r) {
    }

    @Override
    protected void initRes() {
        super.initRes();
        getHierarchy().setProgressBarImage(null);
    }

    @Override
    public void setDefaultImage() {
    }

    /**
     * Replaces the parent's path, so no RoundingParams are applied and autoPlay is ignored; a
     * parse failure clears the controller instead of showing the default image.
     */
    @Override
    public void setImageUrl(String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            setController(null);
            return;
        }

        ImageRequest request = readyImageRequestBuilder(uri).build();
        // Cleared so nothing shows while the image loads.
        getHierarchy().setPlaceholderImage(null);
        DraweeController controller = FrescoModule.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setUseBubble(true)
                .setBubbleDirection(bubbleDirection)
                .setOldController(getController())
                .build();
        setController(controller);
    }
}
