/*
 * Queries MediaStore off the main thread for JPEG and PNG images and groups them by parent
 * directory into a LocalImagesFindResults. The listener is told onStart before the query, onEnd
 * with the results afterwards, and onCancel if the task is cancelled. Each folder gets a
 * nanoTime-based id, and its cover is the first image met in newest-added-first order.
 */
package module.imageselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import module.imageselect.models.ImageBean;
import module.imageselect.models.ImageFolderBean;
import module.imageselect.models.LocalImagesFindResults;

public class LocalImageLoadTask extends AsyncTask<Void, Void, LocalImagesFindResults> {


    Context context;
    OnLocalImageLoadTaskListener onLocalImageLoadTaskListener;
    /**
     * Set in onCancelled and checked in onPostExecute, so onEnd is never delivered after a cancel
     * has been seen.
     */
    boolean isCancel;

    /**
     * 构造方法
     * @param context
     */
    public LocalImageLoadTask(Context context) {
        this.context = context;
    }

    public void setOnLocalImageLoadTaskListener(OnLocalImageLoadTaskListener onLocalImageLoadTaskListener) {
        this.onLocalImageLoadTaskListener = onLocalImageLoadTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onLocalImageLoadTaskListener != null) {
            onLocalImageLoadTaskListener.onStart();
        }
    }

    @Override
    protected void onPostExecute(LocalImagesFindResults result) {
        super.onPostExecute(result);
        if (!isCancel) {
            if (onLocalImageLoadTaskListener != null) {
                onLocalImageLoadTaskListener.onEnd(result);
            }
        }
    }

    @Override
    protected LocalImagesFindResults doInBackground(Void... params) {
        ContentResolver mContentResolver = context.getContentResolver();
        long time1  = System.currentTimeMillis();
        // Fetches only path, size and date-taken, filtered to three MIME strings and sorted by
        // DATE_ADDED descending; rows are ordered by date added even though each bean stores date
        // taken.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");           //按添加时间降序排列
        Log.e("TAG", "query time : " + (System.currentTimeMillis() - time1));
        LocalImagesFindResults mainLocalImagesFindResults;
        // A null cursor makes the task return null, and that null is what onEnd receives.
        if (mCursor != null) {
            mainLocalImagesFindResults = new LocalImagesFindResults();
            int fileIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int sizeIndex = mCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(fileIndex);
                long date = mCursor.getLong(dateIndex);
                long size = mCursor.getLong(sizeIndex);
                // Rows with a zero size or a null path are skipped entirely and appear in neither
                // the folder map nor the flat list.
                if (size != 0 && path != null) {
                    File imageFile = new File(path);
                    File folderFile = imageFile.getParentFile();
                    // A path with no parent directory has nothing to group under, so it is dropped
                    // too.
                    if (folderFile != null && !imageFile.isDirectory()) {
                        String folderName = folderFile.getName();
                        String folderPath = folderFile.getAbsolutePath();
                        ImageBean mImageItem = new ImageBean();
                        mImageItem.setImagePath(path);
                        mImageItem.setDate(date);
                        // The map is keyed by absolute folder path. The first row seen for a
                        // folder creates its bean and becomes its cover; with rows added newest
                        // first, the cover is the most recently added image in that folder.
                        if (!mainLocalImagesFindResults.mTotalData.containsKey(folderPath)) {  //图片以文件夹形式保存
                            ImageFolderBean mImageFolderBean = new ImageFolderBean();
                            mImageFolderBean.setFolderId(System.nanoTime());
                            mImageFolderBean.setFolderName(folderName);
                            mImageFolderBean.setTopImagePath(path);// 封面
                            mainLocalImagesFindResults.addFolderBean(folderPath, mImageFolderBean);
                            mainLocalImagesFindResults.addImageDataBean(folderPath, mImageItem);
                        } else {                                                               //文件夹已存在，添加图片到记录中
                            mainLocalImagesFindResults.addImageDataBean(folderPath, mImageItem);
                        }
                        // Every kept image is also appended to one flat list, in the same
                        // newest-first order as the cursor.
                        mainLocalImagesFindResults.addImageBean(mImageItem);
                    }
                }
            }
            mCursor.close();                                                        //关闭游标
            Log.e("TAG", "search pic time : " + (System.currentTimeMillis() - time1));
        } else {
            mainLocalImagesFindResults = null;
        }
        return mainLocalImagesFindResults;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isCancel = true;
        if (onLocalImageLoadTaskListener != null) {
            onLocalImageLoadTaskListener.onCancel();
        }
    }

    /**
     * 监听器
     */
    public interface OnLocalImageLoadTaskListener {
        void onCancel();

        void onStart();

        void onEnd(LocalImagesFindResults mainLocalImagesFindResults);
    }


}
