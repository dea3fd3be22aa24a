/*
 * Feeds a ListView one row per ImageFolderBean, each showing the cover image, folder name and
 * image count. The list is held by reference and rows are recycled through convertView. Every bind
 * refills all three views, so a recycled row never keeps a previous folder's content.
 */
package module.imageselect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import module.fresco.views.NormalDraweeView;
import module.imageselect.R;
import module.imageselect.models.ImageFolderBean;

/**
 * 图片文件夹列表：封面、名称、张数
 */
public class LocalImageFoldersAdapter extends BaseAdapter {

    /**
     * Kept by reference; changes to it show after notifyDataSetChanged.
     */
    ArrayList<ImageFolderBean> data;
    LayoutInflater mLayoutInflater;

    public LocalImageFoldersAdapter(Context context, ArrayList<ImageFolderBean> data) {
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is supplied. With attachToRoot false, the parent
            // still supplies layout params.
            convertView = mLayoutInflater.inflate(R.layout.imageselect_item_folder, parent, false);
        }
        ImageFolderBean folder = data.get(position);
        NormalDraweeView cover = (NormalDraweeView) convertView.findViewById(R.id.image_folder_cover);
        // The target size comes from the layout params, so the cover's layout width and height
        // must be fixed pixel sizes.
        cover.setTargetSize(cover.getLayoutParams().width, cover.getLayoutParams().height);
        cover.setImagePath(folder.getTopImagePath());
        ((TextView) convertView.findViewById(R.id.text_folder_name)).setText(folder.getFolderName());
        ((TextView) convertView.findViewById(R.id.text_folder_count)).setText(folder.getImageCounts() + "张");
        return convertView;
    }
}
