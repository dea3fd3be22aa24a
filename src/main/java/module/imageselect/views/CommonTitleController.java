/*
 * Drives a header bar with left, middle and right slots, each holding a text view and an icon view
 * looked up once in the constructor. Each setter makes one view of its slot visible and the other
 * INVISIBLE, so the hidden view still keeps its layout space, unlike GONE. Every method checks for
 * null because findViewById returns null when the header layout lacks that id, which lets the
 * controller serve headers that omit some slots.
 */
package module.imageselect.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import module.imageselect.R;

public class CommonTitleController {

    TextView mLeftText;
    TextView mRightText;
    TextView mTitleText;

    ImageView mLeftIcon;
    ImageView mRightIcon;
    ImageView mTitleIcon;

    /**
     * The header must be inflated already, since all six views are resolved here and never looked
     * up again.
     */
    public CommonTitleController(View header) {

        mLeftText = (TextView) header.findViewById(R.id.text_left_word);
        mRightText = (TextView) header.findViewById(R.id.text_right_word);
        mLeftIcon = (ImageView) header.findViewById(R.id.image_left_icon);

        mTitleText = (TextView) header.findViewById(R.id.text_header_title);
        mRightIcon = (ImageView) header.findViewById(R.id.image_right_icon);
        mTitleIcon = (ImageView) header.findViewById(R.id.image_header_title);
    }

    /**
     * Only the text is made visible, and the right icon's visibility is left as it was, so both
     * can end up shown together.
     */
    public void showRightText() {
        if (mRightText != null)
            mRightText.setVisibility(View.VISIBLE);
    }

    public void showLeftIcon() {
        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener goes on both left views, so a tap works whichever of the text or icon is
     * currently shown.
     */
    public void setLeftListener(View.OnClickListener mClickListener) {
        if (mLeftIcon != null)
            mLeftIcon.setOnClickListener(mClickListener);
        if (mLeftText != null)
            mLeftText.setOnClickListener(mClickListener);
    }

    public void setRightListener(View.OnClickListener mClickListener) {

        if (mRightIcon != null)
            mRightIcon.setOnClickListener(mClickListener);
        if (mRightText != null)
            mRightText.setOnClickListener(mClickListener);
    }

    /**
     * Shows the text from a string resource and hides the icon, for example to replace a back
     * arrow with a word.
     */
    public void setLeftStr(int resId) {

        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.INVISIBLE);
        }
        if (mLeftText != null) {
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(resId);
        }
    }

    public void setLeftStr(String str) {

        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.INVISIBLE);
        }
        if (mLeftText != null) {
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(str);
        }
    }

    /**
     * Calling this after setLeftStr swaps back: the icon shows the drawable and the text goes
     * INVISIBLE but keeps its old string.
     */
    public void setLeftImage(int resId) {

        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.VISIBLE);
            mLeftIcon.setImageResource(resId);
        }
        if (mLeftText != null) {
            mLeftText.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightStr(int resId) {

        if (mRightIcon != null) {
            mRightIcon.setVisibility(View.INVISIBLE);
        }
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(resId);
        }
    }

    public void setRightStr(String str) {

        if (mRightIcon != null) {
            mRightIcon.setVisibility(View.INVISIBLE);
        }
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(str);
        }
    }

    /**
     * The text is hidden before the icon is shown, the reverse of the left side, but the end state
     * is the same.
     */
    public void setRightImage(int resId) {

        if (mRightText != null) {
            mRightText.setVisibility(View.INVISIBLE);
        }
        if (mRightIcon != null) {
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setImageResource(resId);
        }

    }

    /**
     * The middle slot is the title and follows the same rule: the text is shown and the title icon
     * is hidden.
     */
    public void setMiddleStr(int resId) {

        if (mTitleIcon != null) {
            mTitleIcon.setVisibility(View.INVISIBLE);
        }
        if (mTitleText != null) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(resId);
        }
    }

    public void setMiddleStr(String str) {

        if (mTitleIcon != null) {
            mTitleIcon.setVisibility(View.INVISIBLE);
        }
        if (mTitleText != null) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(str);
        }
    }

    public void setMiddleImage(int resId) {

        if (mTitleIcon != null) {
            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleIcon.setImageResource(resId);
        }
        if (mTitleText != null) {
            mTitleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both left views become INVISIBLE rather than GONE, so the title stays where it is; any
     * listeners set earlier are kept.
     */
    public void hideLeft() {

        if (mLeftIcon != null) {
            mLeftIcon.setVisibility(View.INVISIBLE);
        }
        if (mLeftText != null) {
            mLeftText.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRight() {

        if (mRightIcon != null) {
            mRightIcon.setVisibility(View.INVISIBLE);
        }
        if (mRightText != null) {
            mRightText.setVisibility(View.INVISIBLE);
        }
    }

    public void hideMiddle() {

        if (mTitleIcon != null) {
            mTitleIcon.setVisibility(View.INVISIBLE);
        }
        if (mTitleText != null) {
            mTitleText.setVisibility(View.INVISIBLE);
        }
    }
}
