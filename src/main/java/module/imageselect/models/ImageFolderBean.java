/*
 * Plain data holder for one local image folder: its id, name, image count, cover image path and
 * the list of its images. The count and cover path are set separately from the list, so
 * imageCounts is not derived from the list's size.
 */
package module.imageselect.models;

import java.util.ArrayList;

/**
 * 本地图片文件夹
 */
public class ImageFolderBean {

    private long folderId;
    private String folderName;
    private int imageCounts;
    private String topImagePath;
    /**
     * Created empty with each folder and never replaced.
     */
    private ArrayList<ImageBean> mImageBeans = new ArrayList<>();

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    /**
     * Returns the held list itself, so callers fill the folder by adding to it.
     */
    public ArrayList<ImageBean> getmImageBeans() {
        return mImageBeans;
    }
}
