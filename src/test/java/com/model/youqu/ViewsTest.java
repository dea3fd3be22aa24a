/*
 * Tests the React Native view managers the app registers and the module.fresco views, on xhdpi, so
 * every dp prop doubles in pixels. Props reach the views through each manager's own @ReactProp
 * setters, found by reflection. Fresco's results are read back from the controller's toString
 * (request), its private listener (listener) and a walk of the drawable tree (shown). Images are
 * put straight into Fresco's memory cache (cached) before a view is attached at 400x400 with
 * show(). Gestures are built by touch() as multi-pointer MotionEvents and dispatched to the view.
 */
package com.model.youqu;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.model.youqu.react_native_modules.YouquWebViewManager;
import com.model.youqu.views.ChatImageView;
import com.model.youqu.views.TabIndicator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import module.fresco.drawables.BubbleBitmapDrawable;
import module.fresco.views.BubbleDraweeView;
import module.fresco.views.CycleDraweeView;
import module.fresco.views.NormalDraweeView;
import module.fresco.views.NormalTouchDraweeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The view managers JS uses, and module.fresco's views. Density 2: 1dp = 2px. */
@Config(qualifiers = "xhdpi")
public class ViewsTest extends AppTestBase {

    ThemedReactContext themed() {
        // The current React context is wrapped with the main activity, which is what createView
        // needs in order to inflate views against an activity.
        return new ThemedReactContext((ReactApplicationContext) reactInstanceManager().getCurrentReactContext(), main.get());
    }

    /** Sets a JS prop the way the bridge does: through the manager's @ReactProp setter. */
    static void prop(ViewManager manager, View view, String name, Object value) throws Exception {
        // getMethods also returns inherited public setters, so props declared on a base manager
        // are found too. The first method whose @ReactProp name matches is invoked with (view,
        // value). An unknown name throws AssertionError, so a renamed prop fails the test loudly.
        for (Method m : manager.getClass().getMethods()) {
            ReactProp p = m.getAnnotation(ReactProp.class);
            if (p != null && p.name().equals(name)) {
                m.invoke(manager, view, value);
                return;
            }
        }
        throw new AssertionError("no prop " + name);
    }

    /** The image request the view's controller fetches, as Fresco describes it. */
    static String request(NormalDraweeView view) {
        // Example: a description such as "...ImageRequest{uri=..., resizeOptions=200x100, ...}" is
        // cut down to its ImageRequest part. If that marker is missing, or the controller is null
        // and prints "null", indexOf gives -1 and substring throws.
        String s = String.valueOf(view.getController());
        return s.substring(s.indexOf("ImageRequest{"));
    }

    /** The listener Fresco's controller calls once the final image is set (its autoplay hangs there). */
    static ControllerListener listener(NormalDraweeView view) throws Exception {
        // getControllerListener is not public, so reflection opens it. The invoke only works when
        // the view's controller is an AbstractDraweeController.
        Method m = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        m.setAccessible(true);
        return (ControllerListener) m.invoke(view.getController());
    }

    @Test
    public void chatImageViewParams() throws Exception {
        ViewManager manager = reactInstanceManager().getViewManager("ChatImageView");
        ChatImageView view = (ChatImageView) manager.createView(themed());
        // Worked example at density 2: a targetWidth of 100 and targetHeight of 50 become
        // resizeOptions 200x100, and a cornerRadius of 8 becomes a radius of 16 px.
        prop(manager, view, "params", map("{\"imageUrl\":\"http://127.0.0.1:18931/pic/a.gif\",\"targetWidth\":100,\"targetHeight\":50,\"cornerRadius\":8}"));
        assertTrue(request(view).contains("uri=http://127.0.0.1:18931/pic/a.gif,") && request(view).contains("postprocessor=null")
                && request(view).contains("resizeOptions=200x100"));
        assertEquals(16f, view.getHierarchy().getRoundingParams().getCornersRadii()[0], 0);
        // A one-element array lets the anonymous Animatable record start() in a value the test can
        // still read afterwards.
        final boolean[] started = new boolean[1];
        Animatable gif = new Animatable() {
            public void start() {
                started[0] = true;
            }

            public void stop() {
            }

            public boolean isRunning() {
                return started[0];
            }
        };
        // This plays Fresco's final-image callback with an animatable result, and the view is
        // expected to start it.
        listener(view).onFinalImageSet("a", null, gif);
        assertTrue(started[0]);

        // blurred: a postprocessor and no autoplay; a missing size requests the full image
        started[0] = false;
        // With blurRadius set, the request gets a postprocessor and no autoplay. targetWidth
        // without targetHeight leaves resizeOptions null.
        prop(manager, view, "params", map("{\"imageUrl\":\"http://127.0.0.1:18931/pic/b.gif\",\"blurRadius\":5,\"targetWidth\":100}"));
        assertTrue(request(view).contains("BlurDraweeView") && request(view).contains("resizeOptions=null"));
        ControllerListener l = listener(view);
        // A blurred view may have no listener at all, hence the null check.
        if (l != null) l.onFinalImageSet("b", null, gif);
        assertFalse(started[0]);

        // recycled in a list: detached and attached again, it still blurs
        show(view);
        ((ViewGroup) view.getParent()).removeView(view);
        // Removing the view and adding it again runs one detach and attach cycle, as happens when
        // a view is recycled in a list.
        show(view);
        // The view's private request builder is called for the blurred uri. Running its
        // postprocessor on a 50x50 bitmap must not throw after the reattach. The test makes no
        // assertion beyond reaching the end.
        ImageRequestBuilder blurred = ReflectionHelpers.callInstanceMethod(view, "readyImageRequestBuilder",
                ReflectionHelpers.ClassParameter.from(Uri.class, Uri.parse("http://127.0.0.1:18931/pic/b.gif")));
        blurred.getPostprocessor().process(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), new PlatformBitmapFactory() {
            @Override
            public CloseableReference<Bitmap> createBitmapInternal(int width, int height, Bitmap.Config config) {
                return CloseableReference.of(Bitmap.createBitmap(width, height, config), SimpleBitmapReleaser.getInstance());
            }
        }).close();
    }

    @Test
    public void tabIndicatorPropsAndTap() throws Exception {
        ViewManager manager = reactInstanceManager().getViewManager("TabIndicator");
        TabIndicator view = (TabIndicator) manager.createView(themed());
        prop(manager, view, "tabs", array("[\"关注\",\"推荐\",\"附近\"]"));
        // Index 2 selects the third tab, as the assertions on tabs 2 and 0 check.
        prop(manager, view, "selected_index", 2);
        prop(manager, view, "notification_dots", array("[0,1,2]"));
        assertEquals("附近", view.getListTab().get(2).getText().toString());
        assertTrue(view.getListTab().get(2).isSelected() && !view.getListTab().get(0).isSelected());
        assertEquals(View.VISIBLE, dot(view, 1));
        assertEquals(View.INVISIBLE, dot(view, 2));
        // a dots array of another length than the tabs is ignored
        prop(manager, view, "notification_dots", array("[1]"));
        assertEquals(View.INVISIBLE, dot(view, 0));

        ((View) view.getListTab().get(1).getParent()).performClick();
        idle();
        assertTrue(event("MyNotification", "selectPage").contains("{\"name\":\"selectPage\",\"page\":1}"));
        assertTrue(view.getListTab().get(1).isSelected() && !view.getListTab().get(2).isSelected());

        // RCTWebView is the app's own manager
        ViewManager web = reactInstanceManager().getViewManager("RCTWebView");
        assertTrue(web instanceof YouquWebViewManager && web.createView(themed()) instanceof WebView);
    }

    static int dot(TabIndicator view, int i) {
        // Each dot is looked up inside the same parent as its tab's text, so index i always reads
        // tab i's own dot.
        return ((View) view.getListTab().get(i).getParent()).findViewById(R.id.dot).getVisibility();
    }

    @Test
    public void frescoViewsBuildTheirRequests() {
        NormalDraweeView normal = new NormalDraweeView(main.get());
        normal.setTargetSize(300, 200);
        normal.setRotation(90);
        normal.setImagePath("/sdcard/DCIM/a.jpg");
        assertTrue(request(normal).contains("uri=file:///sdcard/DCIM/a.jpg,"));
        assertTrue(request(normal).contains("resizeOptions=300x200, rotationOptions=90"));

        CycleDraweeView cycle = new CycleDraweeView(main.get());
        // A 120x80 layout with a corner radius is expected to request 120x120 and draw as a
        // circle.
        cycle.setLayoutParams(new ViewGroup.LayoutParams(120, 80));
        cycle.setCornerRadius(10);
        cycle.setImageUrl("http://127.0.0.1:18931/pic/c.png");
        assertTrue(request(cycle).contains("resizeOptions=120x120"));
        assertTrue(cycle.getHierarchy().getRoundingParams().getRoundAsCircle());
    }

    /** A decoded bitmap in Fresco's memory cache under the request a view will build (Fresco can't decode here). */
    static void cached(String uri, int w, int h) {
        // The request is built with auto-rotate off and no caller context, so its key can match
        // the one the view's own request produces. A differing key would miss the cache and leave
        // nothing to show.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setAutoRotateEnabled(false).build(), null);
        // A rotation of 0 and full quality mark the bitmap as a finished decode, so the view can
        // show it without fetching.
        Fresco.getImagePipelineFactory().getBitmapMemoryCache().cache(key, CloseableReference.<com.facebook.imagepipeline.image.CloseableImage>of(
                new CloseableStaticBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
    }

    /** The drawable of the given type inside the view's hierarchy, or null. */
    static <T> T shown(Drawable d, Class<T> type) {
        // The search is depth first: through ForwardingDrawable wrappers and then through
        // ArrayDrawable layers in index order. The first match is returned.
        if (type.isInstance(d)) return type.cast(d);
        if (d instanceof ForwardingDrawable) return shown(((ForwardingDrawable) d).getDrawable(), type);
        if (d instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) d).getNumberOfLayers(); i++) {
                T found = shown(((ArrayDrawable) d).getDrawable(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    void show(View view) {
        // Attaching the view at 400x400 to the main activity and idling runs layout and attach,
        // which makes the view set its image. Every size in the touch test rests on this 400x400.
        main.get().addContentView(view, new FrameLayout.LayoutParams(400, 400));
        idle();
    }

    @Test
    public void bubbleAndTouchViewsShowTheImage() {
        cached("http://127.0.0.1:18931/pic/bubble.png", 40, 20);
        BubbleDraweeView bubble = new BubbleDraweeView(main.get());
        bubble.setBubbleDirection(1);
        bubble.setImageUrl("http://127.0.0.1:18931/pic/bubble.png");
        show(bubble);
        // The width of 40 proves that the cached 40x20 bitmap is what the bubble drawable draws.
        assertEquals(40, shown(bubble.getHierarchy().getTopLevelDrawable(), BubbleBitmapDrawable.class).getBitmap().getWidth());

        cached("http://127.0.0.1:18931/pic/photo.png", 200, 100);
        NormalTouchDraweeView view = new NormalTouchDraweeView(main.get());
        view.setImageUrl("http://127.0.0.1:18931/pic/photo.png");
        show(view);
        // fit centre: the image is 400x200 in the middle of the 400x400 view
        assertFalse(view.canScrollHorizontally(1) || view.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // two fingers spread about the centre from 350 px apart (past the minimum scaling span) to 700
        touch(view, t, MotionEvent.ACTION_DOWN, 50, 200);
        // POINTER_DOWN, shifted to pointer index 1, adds the second finger: 50 and 350 on the line
        // y=200.
        touch(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 350, 200);
        // For d=175 the fingers are at 25 and 375, a span of 350. For d=350 they are at -150 and
        // 550, a span of 700. The ratio of 2 scales 400x200 to 800x400.
        for (int d = 175; d <= 350; d += 25) touch(view, t + d, MotionEvent.ACTION_MOVE, 200 - d, 200, 200 + d, 200);
        // zoomed x2 about the centre: 800x400, wider than the view, exactly as tall
        assertTrue(view.canScrollHorizontally(1) && view.canScrollHorizontally(-1));
        assertFalse(view.canScrollVertically(1) || view.canScrollVertically(-1));
        // Lifting pointer 1 at its last position (550) leaves the first finger alone at -150 to
        // drag.
        touch(view, t + 400, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -150, 200, 550, 200);
        // Ten steps of 40 px move the finger 400 px right. The 800-wide image overhangs the view
        // by 200 px on the left, so the pan stops at the left edge, and only rightward scroll
        // remains.
        for (int i = 1; i <= 10; i++) touch(view, t + 400 + i * 10, MotionEvent.ACTION_MOVE, -150 + 40 * i, 200);
        touch(view, t + 600, MotionEvent.ACTION_UP, 250, 200);
        // panned right as far as the left edge allows
        assertTrue(view.canScrollHorizontally(1));
        assertFalse(view.canScrollHorizontally(-1));
    }

    static void touch(View view, long time, int action, float... xy) {
        // Coordinates come as x,y pairs, and each pair's index becomes both its pointer index and
        // its pointer id.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are equal. Meta state, buttons, device, edge flags, source and
        // flags are all 0, and the precision on both axes is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
