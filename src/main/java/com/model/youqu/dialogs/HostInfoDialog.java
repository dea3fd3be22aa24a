/*
 * Shows a group red-packet owner's totals, read from a JSON object, with two buttons that post
 * lucky-money actions to the React Native side through EventSender. setDataJSONObj must be called
 * before the dialog is created. onCreate reads "updateTipMsg" from that object to pick between two
 * layouts, and init then reads its "meta" and "data" objects. setPk supplies the pk sent with
 * either action, and both buttons dismiss after sending.
 */
package com.model.youqu.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.R;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.react_native_modules.EventSender;
import com.model.youqu.utils.SystemUtil;

import module.fresco.views.CycleDraweeView;

import org.json.JSONObject;

public class HostInfoDialog extends BaseDialog {
    /**
     * Target for events sent to JS; its current activity is the window the dialog attaches to.
     */
    ReactContext reactContext;
    JSONObject obj;
    String pk;

    @BindView(R.id.text_number)
    TextView textLeft;

    @BindView(R.id.image_header)
    CycleDraweeView imageHeader;

    @BindView(R.id.text_total_number)
    TextView textTotalMoney;

    @BindView(R.id.text_tip)
    TextView textTip;

    @BindView(R.id.text_ok)
    TextView textOk;

    @BindView(R.id.text_content)
    TextView textTitle;

    @OnClick(R.id.text_ok)
    void ok() {
        // Asks the JS side to run "upgradeTimeMoney" for the stored pk.
        WritableMap data = new WritableNativeMap();
        data.putString("action", "upgradeTimeMoney");
        data.putString("pk", pk);
        EventSender.sendLuckyMoneyAction(reactContext, data);
        dismiss();
    }

    @OnClick(R.id.text_tip)
    void tip() {
        // Sends the whole data object as a string along with the pk, so the JS side can build the
        // owner's list from it.
        WritableMap data = new WritableNativeMap();
        data.putString("action", "timingMoneyListForOwner");
        data.putString("obj", obj.toString());
        data.putString("pk", pk);
        EventSender.sendLuckyMoneyAction(reactContext, data);
        dismiss();
    }

    /**
     * A ReactContext is not itself an activity, so the dialog is created on whichever activity is
     * current at construction time.
     */
    public HostInfoDialog(@NonNull ReactContext context) {
        super(context.getCurrentActivity());
        reactContext = context;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setDataJSONObj(JSONObject obj) {
        this.obj = obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // optString gives an empty string for a missing key. With no tip message, the full layout
        // is used and the button reads "群红包充值". Otherwise the layout with text_tip2 shows the
        // message and the button reads "升级群红包". ButterKnife.bind follows each setContentView so
        // the views exist when bound.
        String tipMsg = obj.optString("updateTipMsg");
        if (TextUtils.isEmpty(tipMsg)) {
            setContentView(R.layout.dialog_host_info_full);
            ButterKnife.bind(this);
            textOk.setText("群红包充值");
        } else {
            setContentView(R.layout.dialog_host_info);
            ButterKnife.bind(this);
            textOk.setText("升级群红包");
            TextView textView = (TextView) findViewById(R.id.text_tip2);
            textView.setText(tipMsg);
        }

        init();
    }

    /**
     * Fills the views from the JSON. meta "consumption" goes to textTotalMoney, "total_amount" to
     * textLeft, and "number" into the tip. data "nickname" fills the title, and "avatar" is
     * appended to the picture host. A missing int key shows 0, and the avatar is decoded at 70dp
     * square.
     */
    protected void init() {
        JSONObject meta = obj.optJSONObject("meta");
        JSONObject data = obj.optJSONObject("data");

        textTotalMoney.setText("" + meta.optInt("consumption"));
        textLeft.setText("" + meta.optInt("total_amount"));
        textTitle.setText(data.optString("nickname") + "共发出");
        imageHeader.setTargetSize(SystemUtil.dip2px(getContext(), 70), SystemUtil.dip2px(getContext(), 70));
        imageHeader.setImageUrl(UrlConstant.getPicHost() + data.optString("avatar"));
        textTip.setText("共发出红包" + meta.optInt("number") + "个");
    }
}
