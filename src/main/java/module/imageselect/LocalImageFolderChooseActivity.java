/*
 * Shows the device's image folders as a list, topped by a synthetic "all images" entry, and
 * returns the tapped folder to the caller. Folder and image data are read from the static cache in
 * LocalImageTempDataController, so that cache must be filled before this screen opens. A tap sets
 * RESULT_OK with the folder id and name as extras, then closes through onBackPressed, which also
 * plays the slide transition. The right-hand title action closes the screen the same way, without
 * setting a result.
 */
package module.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import module.imageselect.adapters.LocalImageFoldersAdapter;
import module.imageselect.models.ImageBean;
import module.imageselect.models.ImageFolderBean;
import module.imageselect.views.CommonTitleController;
import module.imageselect.views.OnceOnClickListener;

public class LocalImageFolderChooseActivity extends Activity {


    ListView mListView;


    LocalImageFoldersAdapter mLocalImageFoldersAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned flag decides whether the placeholder view below is sized to the status bar
        // height, so content starts beneath the bar when the layout draws under it.
        boolean isFull = WindowUtil.changNotifyBarFullScreen(this);
        setContentView(R.layout.activity_local_image_folder_choose);
        if(isFull) {
            View statusView = findViewById(R.id.status_view);
            statusView.getLayoutParams().height = WindowUtil.getStatusBarHeight();
        }
        {
            CommonTitleController mCommonTitleController = new CommonTitleController(findViewById(R.id.relative_header_bar));
            mCommonTitleController.hideLeft();
            mCommonTitleController.setMiddleStr(R.string.local_image_choose_gallery_title);
            mCommonTitleController.setRightStr(R.string.local_image_choose_cancel);
            mCommonTitleController.setRightListener(new OnceOnClickListener() {
                @Override
                public void onClickOnce(View v) {
                    onBackPressed();
                }
            });
        }

        mListView = (ListView)findViewById(R.id.list_content);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        initFolderList(mListView);
    }

    /**
     * 初始化文件夹列表
     * @param mListView
     */
    protected void initFolderList(ListView mListView){
        ArrayList<ImageFolderBean> folderBeans = LocalImageTempDataController.getFolderData();
        // Copies the cached folder list so that inserting the synthetic entry at index 0 leaves
        // the shared cache unchanged.
        ArrayList<ImageFolderBean> allFolderBeans = new ArrayList<>(folderBeans);
        ArrayList<ImageBean> mAllImageBeans = LocalImageTempDataController.getAllImageDatas();
        //构建一个包含所有图片的文件夹VO
        if(mAllImageBeans.size() >= 1 ){
            ImageFolderBean mImageFolderBean = new ImageFolderBean();
            // The synthetic folder gets its own nanoTime-based id, not the id of any cached
            // folder.
            mImageFolderBean.setFolderId(System.nanoTime());
            mImageFolderBean.setFolderName(getString(R.string.local_image_choose_title));
            mImageFolderBean.setImageCounts(mAllImageBeans.size());
            // The cover is the first image in the all-images list, so its order decides which
            // thumbnail is shown.
            mImageFolderBean.setTopImagePath(mAllImageBeans.get(0).getImagePath());
            allFolderBeans.add(0,mImageFolderBean);
            mLocalImageFoldersAdapter = new LocalImageFoldersAdapter(LocalImageFolderChooseActivity.this,allFolderBeans);
            mListView.setAdapter(mLocalImageFoldersAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageFolderBean mImageFolderBean = (ImageFolderBean)mLocalImageFoldersAdapter.getItem(position);
                    String foldName = mImageFolderBean.getFolderName();
                    Intent mIntent = new Intent();
                    // The caller reads these two extras to decide which folder's images to
                    // display.
                    mIntent.putExtra("KEY_FOLDER_ID",mImageFolderBean.getFolderId());
                    mIntent.putExtra("KEY_FOLDER_NAME",foldName);
                    setResult(Activity.RESULT_OK,mIntent);
                    onBackPressed();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing, so the slide animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.move_in_right,R.anim.move_out_left  );
    }
}
