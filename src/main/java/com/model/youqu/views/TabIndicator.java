/*
 * Builds a horizontal row of equally weighted tab labels from strings or string resources, each
 * with a dot, plus a pink underline that slides under the selected tab. Each new label list
 * rebuilds every child and resets the selection to tab 0. Clicks and setTabsDisplay share
 * mCurrentPosition and mUnderLineFromX to restyle the labels and animate the underline from where
 * it last stopped. Clicks do nothing until an OnTopIndicatorListener is registered.
 */
package com.model.youqu.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.model.youqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上部置顶容器
 */
public class TabIndicator extends FrameLayout {
    /**
     * 载入的容器
     */
    private List<TextView> mCheckedList = new ArrayList<TextView>();
    /**
     * Inflated item roots, matched by index with mCheckedList and dotsList; layoutItems clears and
     * refills all three together.
     */
    private List<View> mViewList = new ArrayList<View>();
    private List<View> dotsList = new ArrayList<>();

    // 正常显示时的文字和选中时的颜色
    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Labels to show; both setters replace the contents and then rebuild the views.
     */
    private ArrayList<String> mListTabStr = new ArrayList<String>();
    private int mCurrentPosition = 0; // 当前页编号
    /**
     * Pixel X the underline was last sent to, used as the start of the next slide.
     */
    private int mUnderLineFromX = 0;

    private OnTopIndicatorListener mTabListener;
    // 导航栏下面显示当前位置的条
    private View mUnderLine;
    // 条的宽度
    private int mUnderLineWidth;
    // 屏幕的宽度
    private int mScreenWidth;

    public TabIndicator(Context context) {
        super(context);
        initWithListStr();
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithListStr();
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置字符串的标记
     *
     * @param tabLabelStrId
     */
    public void setTabLabelStrId(int[] tabLabelStrId) {
        // A null array leaves the list empty, so layoutItems removes every tab and builds none.
        mListTabStr.clear();
        if (tabLabelStrId != null) {
            for (int id : tabLabelStrId) {
                mListTabStr.add(getResources().getString(id));
            }
        }
        layoutItems();
    }

    /**
     * 设定分类标签的列表
     *
     * @param list
     */
    public void setListTabLabel(ArrayList<String> list) {
        mListTabStr.clear();
        if (list != null) {
            mListTabStr.addAll(list);
        }
        layoutItems();
    }

    /**
     * @return 返回列表容器
     */
    public List<TextView> getListTab() {
        return mCheckedList;
    }

    /**
     * 设定顶部item字体的大小
     *
     * @param sp
     */
    public void setTabTextSize(float sp) {
        // Zero, negative and NaN sizes all fail sp > 0 and fall back to 14 sp. Only tabs that
        // exist now are changed, so a later rebuild loses the size.
        if (!(sp > 0)) sp = 14f;
        for (TextView tv : mCheckedList) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setDotsVisible(boolean[] visible) {
        // An array whose length differs from the tab count is ignored; entry i switches the dot of
        // tab i between visible and invisible.
        if (visible.length == dotsList.size()) {
            for (int i = 0; i < visible.length; i++) {
                dotsList.get(i).setVisibility(visible[i] ? View.VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * 容器类进行布置
     */
    protected void layoutItems() {
        // All old views and state go first, so a repeated call never duplicates tabs, and the
        // selection restarts at 0.
        removeAllViews();
        mCheckedList.clear();
        mViewList.clear();
        dotsList.clear();
        mCurrentPosition = 0;
        mUnderLineFromX = 0;
        int tabCount = mListTabStr.size();
        //若无数据，返回
        if (tabCount == 0) return;

        // 获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;

        // Uses the whole screen width, not this view's width; integer division drops the
        // remainder, e.g. 1080 px over 7 tabs gives 154 px each.
        mUnderLineWidth = mScreenWidth / tabCount;

        mUnderLine = new View(getContext());
        mUnderLine.setBackgroundColor(getResources().getColor(R.color.colorPink));
        //底下有一条默认的线
        View bottomView = new View(getContext());
        bottomView.setBackgroundColor(getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams bottomViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        bottomViewParams.gravity = Gravity.BOTTOM;
        // 条的高度，位于底部
        FrameLayout.LayoutParams tabUnderLineParams = new FrameLayout.LayoutParams(mUnderLineWidth, 3);
        tabUnderLineParams.gravity = Gravity.BOTTOM;

        LinearLayout linearLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 动态添加各选项的文字
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        lParams.weight = 1;
        lParams.gravity = Gravity.CENTER;
        for (int i = 0; i < tabCount; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;

            View v = getItemView();
            TextView tabItem = (TextView) v.findViewById(R.id.item_name);
            tabItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tabItem.setCompoundDrawablePadding(10);
            tabItem.setText(mListTabStr.get(i));

            linearLayout.addView(v, lParams);
            // This Integer tag is what setTabsDisplay and changeTabName match against.
            tabItem.setTag(index);
            mCheckedList.add(tabItem);
            mViewList.add(v);
            dotsList.add(v.findViewById(R.id.dot));

            // ButterKnife's debouncing listener drops a repeat click that arrives before the
            // previous one is handled.
            v.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (mTabListener != null) {
                        mCurrentPosition = index;
                        setTabsDisplay(index);
                        mTabListener.onIndicatorSelected(index);
                    }
                }
            });

            //初始化第一个的状态为点击状态
            if (i == 0) {
                // Only the first tab starts selected, matching the reset of mCurrentPosition and
                // the underline start to 0.
                setSelectedItemView(tabItem);
            } else {
                setUnselectedItemView(tabItem);
            }
        }

        // The add order sets the drawing order: first the row, then the 2 px bottom line, then the
        // 3 px underline on top.
        addView(linearLayout, linearLayoutParams);
        addView(bottomView, bottomViewParams);
        addView(mUnderLine, tabUnderLineParams);

    }

    protected void setSelectedItemView(TextView tabItem) {
        tabItem.setSelected(true);
        tabItem.setTextColor(selectedTextColor);
    }

    protected void setUnselectedItemView(TextView tabItem) {
        tabItem.setSelected(false);
        tabItem.setTextColor(normalTextColor);
    }

    protected View getItemView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_top_tab, null, false);
        return view;
    }

    public void changeTabName(int id, String name) {
        // An out-of-range id skips storing the label but still tries the view lookup below.
        if (id < mListTabStr.size()) {
            mListTabStr.set(id, name);
        }
        // The int is boxed and matched by equals against each label's tag, so the view found is
        // the label itself.
        View v = findViewWithTag(id);
        if (v != null) {
            TextView tv = (TextView) v.findViewById(R.id.item_name);
            if (tv != null) {
                tv.setText(name);
            }
        }
    }

    /**
     * 默认初始化的函数
     */
    protected void initWithListStr() {
        // Both colors start from the same resource, so only the underline shows the selection
        // until a setter gives different colors.
        this.setBackgroundColor(getResources().getColor(R.color.white));
        normalTextColor = getResources().getColor(R.color.textBlack);
        selectedTextColor = getResources().getColor(R.color.textBlack);

        layoutItems();
    }

    /**
     * A new color applies only when a tab is next restyled by setTabsDisplay or by a rebuild.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * 设定菜单项的显示
     *
     * @param index 事件的编号。最左边的编号为0
     */
    public void setTabsDisplay(int index) {
        mCurrentPosition = index;
        int tabCount = mCheckedList.size();

        for (int i = 0; i < tabCount; i++) {
            TextView tv = mCheckedList.get(i);
            // Unboxes the tag set in layoutItems; an index that matches no tag leaves every tab
            // unselected, yet the underline still moves.
            if ((Integer) tv.getTag() == index) {
                setSelectedItemView(tv);
            } else {
                setUnselectedItemView(tv);
            }
        }

        doUnderLineAnimation(index);
    }

    /**
     * 下部移动的条移动动画
     *
     * @param position
     */
    private void doUnderLineAnimation(int position) {
        // 设置底下标签的动画
        if (mUnderLine != null) {
            // Slides from the last recorded X, not from its current on-screen position; e.g. with
            // 270 px tabs, going from tab 1 to tab 3 animates 270 to 810 over 200 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mUnderLine,
                    "translationX", mUnderLineFromX, mUnderLineWidth * position);
            anim.setDuration(200);
            anim.start();
        }
        // Recorded even without an underline, so the next animation starts from the last requested
        // position.
        mUnderLineFromX = mUnderLineWidth * position;
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        mTabListener = listener;
    }

    /**
     * Set by clicks and setTabsDisplay, and reset to 0 on each rebuild.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Called on a tab click only after the labels are restyled and the underline animation has
     * started.
     */
    public interface OnTopIndicatorListener {
        public void onIndicatorSelected(int position);
    }
}
