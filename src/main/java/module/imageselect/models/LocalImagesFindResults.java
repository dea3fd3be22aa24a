/*
 * Collects locally found images into one flat list and into per-folder groups, with mTotalData
 * mapping each folder key to that folder's position in mFolderData. addFolderBean must run for a
 * name before addImageDataBean uses it, or unboxing the missing index throws NullPointerException.
 */
package module.imageselect.models;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalImagesFindResults {

    public HashMap<String, Integer> mTotalData = new HashMap<>();
    public ArrayList<ImageFolderBean> mFolderData = new ArrayList<>();

    public ArrayList<ImageBean> mAllImageData = new ArrayList<>();

    public void addFolderBean(String key, ImageFolderBean mImageFolderBean) {
        mFolderData.add(mImageFolderBean);
        // indexOf returns the first equal element's position, which is the bean just added unless
        // an equal one was added earlier.
        mTotalData.put(key, mFolderData.indexOf(mImageFolderBean));
    }

    public void addImageBean(ImageBean mImageBean) {

        mAllImageData.add(mImageBean);
    }

    public void addImageDataBean(String folderName, ImageBean mImageBean) {
        int index = mTotalData.get(folderName);
        ImageFolderBean mImageFolderBean = mFolderData.get(index);
        ArrayList<ImageBean> mImageBeans = mImageFolderBean.getmImageBeans();
        // Equal images are skipped, so repeated calls leave counts unchanged.
        if (!mImageBeans.contains(mImageBean)) {
            mImageBeans.add(mImageBean);
            for (ImageFolderBean mFolderBean : mFolderData) {
                if (folderName.equals(mFolderBean.getFolderName())) {
                    mFolderBean.setImageCounts(mImageBeans.size());
                }
            }
        }
    }

}
