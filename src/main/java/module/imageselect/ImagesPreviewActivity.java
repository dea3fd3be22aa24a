/*
 * Builds a black ViewPager in code with one NormalTouchDraweeView page per URL. Pages are created
 * on demand and removed when paged out, and the pager starts at KEY_INDEX. Callers go through
 * showImagesPreview, which does nothing when given a null activity.
 */
package module.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import module.fresco.views.NormalTouchDraweeView;

/**
 * Full-screen viewer for remote images, one zoomable page each; a tap closes it.
 */
public class ImagesPreviewActivity extends Activity {

    static final String KEY_URLS = "KEY_URLS";
    static final String KEY_INDEX = "KEY_INDEX";

    public static void showImagesPreview(Activity activity, String[] urls, int index) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImagesPreviewActivity.class);
        intent.putExtra(KEY_URLS, urls);
        intent.putExtra(KEY_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // URLs come only from the launch intent, and the page count is its length.
        final String[] urls = getIntent().getStringArrayExtra(KEY_URLS);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view that instantiateItem returned.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NormalTouchDraweeView imageView = new NormalTouchDraweeView(ImagesPreviewActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Each page fills the pager before its URL is loaded.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setImageUrl(urls[position]);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container. A page scrolled back to is
                // built and loaded again.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager knows its count when it moves there. A missing index
        // opens the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0));
        setContentView(viewPager);
    }
}
