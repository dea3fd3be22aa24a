package module.imageselect.models;

/**
 * 一张本地图片
 */
public class ImageBean {

    private String imagePath;
    private long date;
    /**
     * Kept on the bean so the selection outlives row reuse in the list.
     */
    private boolean select;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** No separate thumbnail file is kept; the list decodes the image itself at cell size. */
    public String getThumbnailPath() {
        return imagePath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
