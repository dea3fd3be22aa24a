/*
 * Holds the scanned folders, a map from folder id to that folder's images, and a flat list of all
 * images in static fields shared by every screen of the picker. The setters store the given lists
 * themselves, so later changes to those lists show up here.
 */
package module.imageselect;

import java.util.ArrayList;
import java.util.HashMap;

import module.imageselect.models.ImageBean;
import module.imageselect.models.ImageFolderBean;

/**
 * Description:本地图片的临时数据缓存
 */
public class LocalImageTempDataController {

    static HashMap<Long,ArrayList<ImageBean>> mTotalData ;
    static ArrayList<ImageFolderBean> mFolderData ;
    static ArrayList<ImageBean> mAllImageData;
    static{
        mTotalData = new HashMap<>();
        mFolderData = new ArrayList<>();
        mAllImageData = new ArrayList<>();
    }
    public static HashMap<Long,ArrayList<ImageBean>> getTotalData(){
        return mTotalData;
    }
    public static ArrayList<ImageFolderBean>  getFolderData(){
        return mFolderData;
    }
    public static ArrayList<ImageBean>  getAllImageDatas(){
        return mAllImageData;
    }
    /**
     * Replaces the folder list and rebuilds the id-to-images map from it, also recomputing each
     * folder's image count from its own image list. A folder whose getmImageBeans returns null
     * would throw here.
     */
    public static void setFoldData(ArrayList<ImageFolderBean> folderDatas){
        mFolderData = folderDatas;
        mTotalData.clear();
        for (ImageFolderBean mImageFolderBean : folderDatas){
            mImageFolderBean.setImageCounts(mImageFolderBean.getmImageBeans().size());
            mTotalData.put(mImageFolderBean.getFolderId(), mImageFolderBean.getmImageBeans());
        }
    }
    public static void setAllImageDatas(ArrayList<ImageBean> allImageDatas){
        mAllImageData = allImageDatas;
    }
    /**
     * Clears the current collections in place; because the setters keep caller lists by reference,
     * this also empties those lists.
     */
    public static void clean(){
        mFolderData.clear();
        mTotalData.clear();
        mAllImageData.clear();
    }

}
