/*
 * Checks that AndroidSelectImageManager's picking calls settle their promise from what the
 * image-selection screens return. Before each test DeviceMedia is filled with four images in two
 * folders, one of them of size 0, and the module is fetched. Each test calls the module, builds
 * the activity it started with launched, acts on its views, hands the finished activity's result
 * back with handBack, and then reads the promise's resolve or reject arguments.
 */
package com.model.youqu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.react_native_modules.AndroidSelectImageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import module.imageselect.ImageSelectActivity;
import module.imageselect.LocalImageFolderChooseActivity;
import module.imageselect.R;
import stubhost.DeviceMedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AndroidSelectImageManager: the picker screens answer the promise. */
public class PickerTest extends AppTestBase {

    AndroidSelectImageManager picker;

    @Before
    public void media() {
        DeviceMedia.install();
        // The third value is 0 only for empty.jpg, the image the grid leaves out.
        DeviceMedia.insert("/sdcard/DCIM/Camera/a.jpg", "image/jpeg", 1000, 1);
        DeviceMedia.insert("/sdcard/DCIM/Camera/b.jpg", "image/jpeg", 1000, 2);
        DeviceMedia.insert("/sdcard/Pictures/Wx/c.png", "image/png", 1000, 3);
        DeviceMedia.insert("/sdcard/Pictures/Wx/empty.jpg", "image/jpeg", 0, 4);
        picker = module("AndroidSelectImageManager");
    }

    /** Android launching the activity the given one started for a result. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launched(Activity from, Class<T> type) {
        // Takes the next intent started for a result and builds that activity from it, created,
        // started and resumed.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** The finished activity's result handed back to its starter. */
    static void handBack(Activity from, Activity finished) {
        assertEquals(true, finished.isFinishing());
        // Passes the finished activity's own intent as the request, with its result code and data.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** A tap, once the 500 ms double-tap guard (wall clock) has passed. */
    static void tap(View v) {
        try {
            // Sleeps in real time because the guard reads the wall clock, which idle does not
            // move; 510 ms clears the 500 ms window with a little margin.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        idle();
    }

    static void assertRejected(String label) {
        ReadableMap error = (ReadableMap) answer(label + " reject")[0];
        // Code and message are joined so one assertion checks both.
        assertEquals("fail error", error.getString("code") + " " + error.getString("message"));
    }

    static ListView grid(final Activity a) {
        final ListView list = (ListView) a.findViewById(R.id.list_content);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both adapter items and laid-out rows, since callers read row views
                // right after.
                return list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.text_header_title)).getText().toString();
    }

    @Test
    public void galleryAlbumPickResolvesThePath() {
        picker.selectImageByGallery(promise("pick"));
        ActivityController<ImageSelectActivity> select = launched(main.get(), ImageSelectActivity.class);
        // the images with a size, newest first: c, b, a
        ListView list = grid(select.get());
        // One list row holds the three sized images, so the adapter has one item.
        assertEquals(1, list.getAdapter().getCount());
        tap(select.get().findViewById(R.id.text_left_word));
        ActivityController<LocalImageFolderChooseActivity> folders = launched(select.get(), LocalImageFolderChooseActivity.class);
        ListView folderList = (ListView) folders.get().findViewById(R.id.list_content);
        // 所有图片, then Wx (newest), then Camera
        assertEquals(3, folderList.getAdapter().getCount());
        // Position 2 picks Camera; its view comes from the adapter because the list may not have
        // laid out that row.
        folderList.performItemClick(folderList.getAdapter().getView(2, null, folderList), 2, 2);
        handBack(select.get(), folders.get());
        assertEquals("Camera", title(select.get()));
        View row = list.getChildAt(0);
        // Camera has two images, so the row's third cell is hidden, and the second cell is a.jpg.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.relative_image3).getVisibility());
        tap(row.findViewById(R.id.relative_image2));
        tap(select.get().findViewById(R.id.text_right_word));
        handBack(main.get(), select.get());
        assertArrayEquals(new Object[]{"/sdcard/DCIM/Camera/a.jpg"}, answer("pick resolve"));
    }

    @Test
    public void backingOutOrNothingPickedRejects() {
        // the chooser's 取消
        picker.selectImage(promise("cancel"));
        ActivityController<ImageSelectActivity> select = launched(main.get(), ImageSelectActivity.class);
        tap(select.get().findViewById(R.id.text_cancel));
        handBack(main.get(), select.get());
        assertRejected("cancel");
        // Tears down the finished screen before the next call starts a new one.
        select.pause().stop().destroy();

        // the gallery: 确定 with nothing chosen only says so; back rejects
        picker.selectImageByGallery(promise("none"));
        select = launched(main.get(), ImageSelectActivity.class);
        grid(select.get());
        tap(select.get().findViewById(R.id.text_right_word));
        // Confirming with nothing chosen shows the empty toast and keeps the screen open.
        assertEquals(select.get().getString(R.string.local_image_choose_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(false, select.get().isFinishing());
        select.get().onBackPressed();
        handBack(main.get(), select.get());
        assertRejected("none");
        select.pause().stop().destroy();

        // the camera: the photo taken resolves its file
        picker.selectImageByCamera(promise("photo"));
        select = launched(main.get(), ImageSelectActivity.class);
        // In camera mode the screen starts the capture intent right away with an output Uri;
        // RESULT_OK with no data resolves with that Uri's path.
        Intent capture = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(select.get()).receiveResult(capture, Activity.RESULT_OK, null);
        handBack(main.get(), select.get());
        assertArrayEquals(new Object[]{out.getPath()}, answer("photo resolve"));
    }
}
