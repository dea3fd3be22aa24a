/*
 * Lays out a flat image list as grid rows of three square thumbnails inside a ListView. getCount
 * reports rows, not images, and bindImages maps a row position back to up to three indexes in the
 * data list. Each cell is tagged with its image index and shares one click listener, so the
 * listener can find the tapped image. Each cell's selected state mirrors the bean's isSelect flag.
 */
package module.imageselect.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import module.fresco.views.NormalDraweeView;
import module.imageselect.R;
import module.imageselect.models.ImageBean;

/**
 * 图片展示列表
 */
public class LocalImagesAdapter extends BaseAdapter {

    ArrayList<ImageBean> data = null;
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Stays 300 only when no WindowManager is available; otherwise it becomes a third of the
     * screen width, matching one grid cell.
     */
    int targetWidth = 300;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据
     */
    public LocalImagesAdapter(Context context, ArrayList<ImageBean> data) {
        this.context = context;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
        Point mPoint = new Point();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getSize(mPoint);
            targetWidth = mPoint.x/3;
        }
    }

    View.OnClickListener mItemSelectClick;

    /**
     * 图片选择事件
     *
     * @param mItemClick 事件参数
     */
    public void setOnItemSelectClick(View.OnClickListener mItemClick) {
        mItemSelectClick = mItemClick;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (data != null) {
            // Rounds up so a partial last row counts: 7 images give 7/3 = 2 plus 1 for the
            // remainder, 3 rows.
            count = data.size() / 3;
            if (data.size() % 3 != 0) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed; clicks are handled through the tagged cell views instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_local_image_choose, null);
            mViewHolder = new ViewHolder();
            mViewHolder.image1 = (NormalDraweeView) convertView.findViewById(R.id.image1);
            mViewHolder.image2 = (NormalDraweeView) convertView.findViewById(R.id.image2);
            mViewHolder.image3 = (NormalDraweeView) convertView.findViewById(R.id.image3);
            mViewHolder.areaImage1 = convertView.findViewById(R.id.relative_image1);
            mViewHolder.areaImage2 = convertView.findViewById(R.id.relative_image2);
            mViewHolder.areaImage3 = convertView.findViewById(R.id.relative_image3);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        bindImages(mViewHolder, position);
        return convertView;
    }

    /**
     * 给ViewHolder中的控件绑定图片
     *
     * @param mViewHolder 控件所属的ViewHolder对象
     * @param position    位置
     */
    protected void bindImages(ViewHolder mViewHolder, int position) {
        // Traced with 7 images: row 1 gives index1=3, index2=4, and since 5<7 index3=5, so all
        // three cells show. Row 2 gives index1=6, and 6+1 > 6 hides cells two and three. With 8
        // images, row 2 shows cells 6 and 7 and hides the third.
        int NUM = data.size();
        int p1 = -1, p2 = -1;// 是否只显示一个或者两个
        int index1 = position * 3, index2 = -1, index3 = -1;
        if (index1 + 1 > NUM - 1) {
            p1 = -1;
            p2 = -1;
            index2 = -1;
            index3 = -1;
        } else {
            p1 = 0;
            index2 = index1 + 1;
            if (index2 + 1 < NUM) {
                p2 = 0;
                index3 = index2 + 1;
            }
        }
        // The first cell is always filled; index1 is within range for every position below
        // getCount.
        ImageBean imageBean = data.get(index1);
        String path = imageBean.getThumbnailPath();
        // Recycled rows get their listener and index tag rebound on every call, so a stale tag
        // never points at the wrong image.
        bindSelectAction(index1, mViewHolder.areaImage1);
        bindSelectState(mViewHolder.areaImage1, imageBean);
        mViewHolder.image1.setTargetSize(targetWidth,targetWidth);
        mViewHolder.image1.setImagePath(path);
        if (p1 == 0) {
            mViewHolder.areaImage2.setVisibility(View.VISIBLE);
            bindSelectAction(index2, mViewHolder.areaImage2);
            ImageBean imageBean1 = data.get(index2);
            bindSelectState(mViewHolder.areaImage2, imageBean1);
            path = imageBean1.getThumbnailPath();
            mViewHolder.image2.setTargetSize(targetWidth,targetWidth);
            mViewHolder.image2.setImagePath(path);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells on a
            // short last row keep their grid width.
            mViewHolder.areaImage2.setVisibility(View.INVISIBLE);
        }
        if (p2 == 0) {
            mViewHolder.areaImage3.setVisibility(View.VISIBLE);
            bindSelectAction(index3, mViewHolder.areaImage3);
            ImageBean imageBean1 = data.get(index3);
            bindSelectState(mViewHolder.areaImage3, imageBean1);
            path = imageBean1.getThumbnailPath();
            mViewHolder.image3.setTargetSize(targetWidth,targetWidth);
            mViewHolder.image3.setImagePath(path);
        } else {
            mViewHolder.areaImage3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 给图片区域设置图片选择事件和Tag
     *
     * @param index    图片位置
     * @param areaView 图片区域对应的布局
     */
    protected void bindSelectAction(int index, View areaView) {
        areaView.setOnClickListener(mItemSelectClick);
        // The listener set through setOnItemSelectClick reads this Integer tag to know which data
        // index was tapped.
        areaView.setTag(index);
    }

    /**
     * 图片被选中或未选中
     *
     * @param mImageSelectView 图片选中或未选中状态布局
     * @param imageBean        展示的图片
     */
    protected void bindSelectState(View mImageSelectView, ImageBean imageBean) {
        // The cell's selected view state follows the bean on each bind, so a recycled row never
        // keeps the previous image's state.
        if (imageBean.isSelect()) {
            mImageSelectView.setSelected(true);
        } else {
            mImageSelectView.setSelected(false);
        }
    }

    /**
     * 缓存
     */
    class ViewHolder {
        NormalDraweeView image1, image2, image3;
        View areaImage1, areaImage2, areaImage3;
    }
}
