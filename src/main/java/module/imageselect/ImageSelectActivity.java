/*
 * Runs one of three flows chosen by KEY_MODE: straight to the camera, straight to the gallery
 * list, or a chooser screen that can start either. In the camera flow, openCamera names a new file
 * and starts capture, and onActivityResult answers that file's path or finishes without a result.
 * In the gallery flow, openGallery loads local images in a background task and stores the folder
 * data in LocalImageTempDataController. A folder picked in LocalImageFolderChooseActivity comes
 * back through onActivityResult and swaps the list via showImages. The tapped image held in
 * selected is answered by the confirm button, and onDestroy clears the shared folder data.
 */
package module.imageselect;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import module.imageselect.adapters.LocalImagesAdapter;
import module.imageselect.models.ImageBean;
import module.imageselect.models.LocalImagesFindResults;
import module.imageselect.views.CommonTitleController;
import module.imageselect.views.OnceOnClickListener;

/**
 * Picks one image, from the camera or the local albums, and answers its file path in the extra
 * KEY_RESULT. Backing out answers RESULT_CANCELED.
 */
public class ImageSelectActivity extends Activity {

    public static final String KEY_RESULT = "KEY_RESULT";
    static final String KEY_MODE = "KEY_MODE";
    /**
     * Read in onCreate; any value other than camera or gallery falls through to the chooser.
     */
    static final int MODE_CHOOSE = 0, MODE_CAMERA = 1, MODE_GALLERY = 2;
    /**
     * Request codes for this activity's own sub-activities. The caller's requestCode only matters
     * to the caller.
     */
    static final int REQUEST_CAMERA = 1, REQUEST_FOLDER = 2;

    /**
     * Set just before capture starts and read when the camera returns, to answer its path.
     */
    File cameraFile;
    ArrayList<ImageBean> images = new ArrayList<>();
    /**
     * The only ImageBean with its select flag set; null until the first tap.
     */
    ImageBean selected;
    LocalImagesAdapter mAdapter;
    CommonTitleController mTitleController;

    /**
     * The three entry points differ only in mode. The result arrives in the caller's
     * onActivityResult under the requestCode given here.
     */
    public static void toSelectImage(Activity activity, int requestCode) {
        start(activity, requestCode, MODE_CHOOSE);
    }

    public static void toSelectImageByCamera(Activity activity, int requestCode) {
        start(activity, requestCode, MODE_CAMERA);
    }

    public static void toSelectImageByGallery(Activity activity, int requestCode) {
        start(activity, requestCode, MODE_GALLERY);
    }

    private static void start(Activity activity, int requestCode, int mode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means MODE_CHOOSE.
        int mode = getIntent().getIntExtra(KEY_MODE, MODE_CHOOSE);
        if (mode == MODE_CAMERA) {
            // Camera mode sets no layout of its own; the activity only waits for the camera's
            // result.
            openCamera();
        } else if (mode == MODE_GALLERY) {
            openGallery();
        } else {
            // 拍照 / 从相册选择 / 取消
            setContentView(R.layout.imageselect_choose);
            findViewById(R.id.text_camera).setOnClickListener(new OnceOnClickListener() {
                @Override
                public void onClickOnce(View v) {
                    openCamera();
                }
            });
            findViewById(R.id.text_gallery).setOnClickListener(new OnceOnClickListener() {
                @Override
                public void onClickOnce(View v) {
                    openGallery();
                }
            });
            findViewById(R.id.text_cancel).setOnClickListener(new OnceOnClickListener() {
                @Override
                public void onClickOnce(View v) {
                    // Cancel takes the same path as the back key.
                    onBackPressed();
                }
            });
        }
    }

    /** The camera app writes the photo straight into cameraFile. */
    void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Creates the pictures directory if it is absent, before a file is named in it.
        dir.mkdirs();
        // The millisecond timestamp gives each capture its own file name.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Given here, the clip data keeps the system from turning the file uri into a media-scan uri
        intent.setClipData(ClipData.newRawUri("", uri));
        // The write grant lets the camera app write to the uri passed both as EXTRA_OUTPUT and as
        // clip data.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Shows every local image, newest first, three to a row; the albums are one tap away. */
    void openGallery() {
        boolean isFull = WindowUtil.changNotifyBarFullScreen(this);
        setContentView(R.layout.activity_local_image_folder_choose);
        // When the layout runs under the status bar, status_view is sized to the bar's height so
        // the header stays below it.
        if (isFull) {
            findViewById(R.id.status_view).getLayoutParams().height = WindowUtil.getStatusBarHeight();
        }
        mTitleController = new CommonTitleController(findViewById(R.id.relative_header_bar));
        mTitleController.setLeftStr(R.string.local_image_choose_gallery_title);
        mTitleController.setMiddleStr(R.string.local_image_choose_title);
        mTitleController.setRightStr(R.string.local_image_choose_ok);
        mTitleController.setLeftListener(new OnceOnClickListener() {
            @Override
            public void onClickOnce(View v) {
                // The chosen folder comes back in onActivityResult under REQUEST_FOLDER.
                startActivityForResult(new Intent(ImageSelectActivity.this, LocalImageFolderChooseActivity.class), REQUEST_FOLDER);
            }
        });
        mTitleController.setRightListener(new OnceOnClickListener() {
            @Override
            public void onClickOnce(View v) {
                // Confirming with nothing picked shows a toast and keeps the activity open.
                if (selected == null) {
                    Toast.makeText(ImageSelectActivity.this, R.string.local_image_choose_empty, Toast.LENGTH_SHORT).show();
                } else {
                    finishWithPath(selected.getImagePath());
                }
            }
        });

        mAdapter = new LocalImagesAdapter(this, images);
        // 点击图片：单选
        mAdapter.setOnItemSelectClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the previous flag first keeps at most one image marked. Tapping the
                // same image again just marks it again.
                if (selected != null) {
                    selected.setSelect(false);
                }
                // The clicked view's tag must hold an Integer index into images.
                selected = images.get((Integer) v.getTag());
                selected.setSelect(true);
                // A full refresh redraws both the old and the new cell.
                mAdapter.notifyDataSetChanged();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);

        LocalImageLoadTask task = new LocalImageLoadTask(getApplicationContext());
        task.setOnLocalImageLoadTaskListener(new LocalImageLoadTask.OnLocalImageLoadTaskListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(LocalImagesFindResults results) {
                // A null result leaves the list empty.
                if (results == null) {
                    return;
                }
                // Stored in the shared controller so the REQUEST_FOLDER branch below can look
                // folders up; onDestroy clears it.
                LocalImageTempDataController.setFoldData(results.mFolderData);
                LocalImageTempDataController.setAllImageDatas(results.mAllImageData);
                showImages(getString(R.string.local_image_choose_title), results.mAllImageData);
            }
        });
        task.execute();
    }

    void showImages(String title, ArrayList<ImageBean> list) {
        // Refills the same list instance that was handed to the adapter in openGallery, then
        // notifies it.
        images.clear();
        images.addAll(list);
        mTitleController.setMiddleStr(title);
        mAdapter.notifyDataSetChanged();
    }

    void finishWithPath(String path) {
        Intent data = new Intent();
        data.putExtra(KEY_RESULT, path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A non-OK camera result finishes with no result set, so the caller sees
            // RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                finishWithPath(cameraFile.getAbsolutePath());
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK) {
            // The "all images" entry has an id that is not in the map
            ArrayList<ImageBean> list = LocalImageTempDataController.getTotalData().get(data.getLongExtra("KEY_FOLDER_ID", 0));
            // A missing folder id reads as 0. When the lookup gives null, all images are shown
            // under the returned folder name.
            showImages(data.getStringExtra("KEY_FOLDER_NAME"),
                    list != null ? list : LocalImageTempDataController.getAllImageDatas());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the data stored when loading finished, on every exit path through destroy.
        LocalImageTempDataController.clean();
    }
}
