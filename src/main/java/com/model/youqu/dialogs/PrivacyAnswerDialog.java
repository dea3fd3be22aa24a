/*
 * Shows a private-question red packet carried in an IM message. onCreate decodes the message's
 * first element as a custom element holding UTF-8 JSON and parses it into a CustomMessageObject.
 * The answer appears only when the saved user is the sender or the receiver; anyone else sees the
 * forbidden layout. setTimMessage must be called before the dialog is created.
 */
package com.model.youqu.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.youqu.R;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.models.CustomMessageObject;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.FastJsonUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

public class PrivacyAnswerDialog extends BaseDialog {
    TIMMessage timMessage;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_question)
    TextView textQuestion;

    @BindView(R.id.text_answer)
    TextView textAnswer;

    @OnClick(R.id.text_ok)
    void ok() {
        dismiss();
    }

    public PrivacyAnswerDialog(@NonNull Context context) {
        super(context);
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Expects element 0 to be a TIMCustomElem. A failed cast, unparsable JSON, no saved
            // user or a missing field throws into the catch, which dismisses the dialog.
            TIMCustomElem timCustomElem = (TIMCustomElem) timMessage.getElement(0);
            String result = new String(timCustomElem.getData(), "UTF-8");

            CustomMessageObject customMessageObject = FastJsonUtil.fromJson(result, CustomMessageObject.class);

            UserObject currentUser = UserInfoSaver.getUserObject(getContext());
            // The forbidden layout is chosen only when the current user id matches neither the
            // sender nor the receiver.
            if (!customMessageObject.getSend().getId().equals(currentUser.getId()) &&
                    !customMessageObject.getReceive().getId().equals(currentUser.getId())) {
                setContentView(R.layout.dialog_privacy_forbidden);
                ButterKnife.bind(this);
            } else {
                setContentView(R.layout.dialog_privacy_answer);
                ButterKnife.bind(this);
                // Long answers scroll inside the text view instead of being cut off.
                textAnswer.setMovementMethod(ScrollingMovementMethod.getInstance());
                textAnswer.setText(customMessageObject.getReceive().getNickname() + "的回答:\n" + customMessageObject.getAnswer());
            }
            // Runs after either layout, so both must contain text_question and text_title.
            textQuestion.setText(customMessageObject.getProblem());
            textTitle.setText(customMessageObject.getSend().getNickname() + "的私密话红包");
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }
}
