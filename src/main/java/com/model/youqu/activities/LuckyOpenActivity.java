/*
 * Shows a full-screen red-packet dialog, either for a timed red packet or for one carried by a
 * chat message, and hands the open action to OpenLuckyMoneyController. Callers start it through
 * openLuckyMoney or openTimingLuckyMoney, which put the data in the intent and use request code
 * 168 or 169. onCreate reads those extras to pick a layout and an init method. Closing returns
 * RESULT_CANCELED, while the group link returns RESULT_OK with the message attached. Photo packets
 * go through an image picker and are opened in onActivityResult once a picture comes back.
 */
package com.model.youqu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.model.youqu.R;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.controllers.OpenLuckyMoneyController;
import com.model.youqu.models.AvatarObject;
import com.model.youqu.models.LuckyMoneyInfoObject;
import com.model.youqu.models.LuckyMoneySenderObject;
import com.model.youqu.models.MessageObject;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.utils.SystemUtil;
import com.model.youqu.views.TipsView;

import module.fresco.views.CycleDraweeView;
import module.imageselect.ImageSelectActivity;

public class LuckyOpenActivity extends BaseActivity {
	public static final int REQUEST_CODE_OPEN_LUCKY_MONEY = 168;
	public static final int REQUEST_CODE_OPEN_TIMING_LUCKY_MONEY = 169;
	@BindView(R.id.image_header) CycleDraweeView imageHeader;
	@BindView(R.id.text_name) TextView textName;
	@BindView(R.id.text_content) TextView textTitle;
	@BindView(R.id.text_see) TextView textSeeOther;
	/**
	 * Request code for the image picker that photo packets launch; onActivityResult must match it
	 * before it opens the packet with the chosen path.
	 */
	final int REQUEST_CODE_SELECT_PIC = 166;
	String message;
	MessageObject messageObject;
	TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject;

	/**
	 * Sets RESULT_CANCELED so the starting activity can tell a plain close from the group link,
	 * which returns RESULT_OK.
	 */
	@OnClick(R.id.image_close) void close() {
		setResult(Activity.RESULT_CANCELED);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling: it finishes and fades out with the same animations
		// used on entry.
		finish();
		overridePendingTransition(
				R.anim.fade_in,
				R.anim.fade_out
		);
	}
	/**
	 * Lets anonymous listeners reach the activity, since this inside them refers to the listener.
	 */
	protected LuckyOpenActivity getContext(){
		return this;
	}
	public static void openLuckyMoney(Activity cxt, MessageObject object, String message){
		Intent intent = new Intent(cxt, LuckyOpenActivity.class);
		intent.putExtra("messageObj", object);
		intent.putExtra("message", message);
		cxt.startActivityForResult(intent, REQUEST_CODE_OPEN_LUCKY_MONEY);
		cxt.overridePendingTransition(
				R.anim.fade_in,
				R.anim.fade_out
		);
	}

	public static void openTimingLuckyMoney(Activity cxt, TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject){
		Intent intent = new Intent(cxt, LuckyOpenActivity.class);
		intent.putExtra("timingMoneyInfo", timingLuckyMoneyInfoObject);
		cxt.startActivityForResult(intent, REQUEST_CODE_OPEN_TIMING_LUCKY_MONEY);
		cxt.overridePendingTransition(
				R.anim.fade_in,
				R.anim.fade_out
		);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A timing-packet extra takes priority, and the message extras are read only when it is
		// absent, so messageObject stays null on the timing path.
		timingLuckyMoneyInfoObject = getIntent().getParcelableExtra("timingMoneyInfo");
		if(timingLuckyMoneyInfoObject != null){
			setContentView(R.layout.dialog_lucky_money);
			// Binding happens before initTimingLuckyMoney because that method writes to the bound
			// fields.
			ButterKnife.bind(this);
			initTimingLuckyMoney();
		}else {

			messageObject = getIntent().getParcelableExtra("messageObj");
			message = getIntent().getStringExtra("message");
			int type = messageObject.getType();
			// A non-empty message selects the overtime layout whatever the type. Otherwise types
			// 14 to 17 each pick a layout and an init method, and those methods use only views
			// found by id.
			if(!TextUtils.isEmpty(message)){
				setContentView(R.layout.dialog_lucky_money_overtime);
				initOverTime();
			}else {
				if(type == 14){
					setContentView(R.layout.dialog_lucky_money);
					initLuckyMoney();
				}else if(type == 17) {
					setContentView(R.layout.dialog_lucky_money_pic);
					initPhotoLuckyMoney();
				}else if(type == 16 || type == 15){
					setContentView(R.layout.dialog_lucky_money_word);
					initWordLuckyMoney();
				}
			}
			// Binding runs after setContentView, so every layout chosen above must contain
			// image_header, text_name, text_content, text_see and image_close, which the binding
			// requires.
			ButterKnife.bind(this);
			LuckyMoneyInfoObject luckyMoneyInfoObject = messageObject.getMoneyInfo();
			// Sizes the avatar to 60dp, converted to pixels for the screen density.
			imageHeader.setTargetSize(SystemUtil.dip2px(getContext(),60f),SystemUtil.dip2px(getContext(),60f));
			textName.setText(luckyMoneyInfoObject.getSender().getNickname());
			LuckyMoneySenderObject userObject = luckyMoneyInfoObject.getSender();
			AvatarObject avatarObject = userObject.getAvatar();
			// With no avatar, no URL is set and the view keeps whatever it shows by default.
			if (avatarObject != null) {
				imageHeader.setImageUrl(UrlConstant.getPicHost() + avatarObject.getUrl());
			}
			switch (type) {
				case 14:
					textTitle.setText("发了一个开心红包");
					break;
				case 15:
					textTitle.setText("发了一个真心话红包");
					break;
				case 16:
					textTitle.setText("发了一个私密话红包");
					break;
				case 17:
					textTitle.setText("发了一个爆照红包");
					break;
			}
			// Only group messages show the link. Tapping it returns the message with RESULT_OK so
			// the caller can act on it.
			if(messageObject.isGroup()){
				textSeeOther.setVisibility(View.VISIBLE);
				textSeeOther.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View v) {
						Intent data = new Intent();
						data.putExtra("messageObj", messageObject);
						setResult(RESULT_OK, data);
						onBackPressed();
					}
				});
			}else {
				// INVISIBLE rather than GONE keeps the link's space in the layout.
				textSeeOther.setVisibility(View.INVISIBLE);
			}
		}
	}
	protected void initTimingLuckyMoney(){
		textTitle.setText("发了一个定时红包");
		textName.setText(timingLuckyMoneyInfoObject.getUserInfo().getNickname());
		imageHeader.setImageUrl(UrlConstant.getPicHost()+timingLuckyMoneyInfoObject.getUserInfo().getAvatar());
		imageHeader.setTargetSize(SystemUtil.dip2px(getContext(),60f),SystemUtil.dip2px(getContext(),60f));
		textSeeOther.setVisibility(View.INVISIBLE);
		// The timing packet opens straight from the button, with no answer or picture needed.
		View openBtn = findViewById(R.id.image_open);
		openBtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				OpenLuckyMoneyController.openTimingLuckyMoney(getContext(),timingLuckyMoneyInfoObject);
			}
		});
	}

	/**
	 * Shows the caller's message on the overtime layout; no open button is wired here.
	 */
	protected void initOverTime(){
		TextView textMessage = (TextView) findViewById(R.id.text_over);
		textMessage.setText(message);
	}
	protected void initLuckyMoney(){
		View openBtn = findViewById(R.id.image_open);
		openBtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				OpenLuckyMoneyController.openHappyLuckyMoney(getContext(), messageObject);
			}
		});
	}
	protected void initPhotoLuckyMoney(){
		TextView textView = (TextView) findViewById(R.id.text_tip);
		// The requirement is shown with a prefix. Tapping open only starts the image picker, and
		// the packet opens after a picture is returned.
		textView.setText("要求："+messageObject.getMoneyInfo().getRequirement());
		View openBtn = findViewById(R.id.image_open);
		openBtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				ImageSelectActivity.toSelectImage(LuckyOpenActivity.this, REQUEST_CODE_SELECT_PIC);
			}
		});
	}
	protected void initWordLuckyMoney(){
		TextView textView = (TextView) findViewById(R.id.text_question);
		textView.setText(messageObject.getMoneyInfo().getProblem());
		final EditText editText = (EditText) findViewById(R.id.edit_answer);
		editText.setHint("请输入20个字以内的答案");
		// Returns true for Enter key events so they are consumed. IME actions that arrive without
		// a KeyEvent return false and keep their default handling.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		// Setting a listener makes the area clickable, so taps on it stop there and do not reach
		// the views beneath.
		View openBtnArea = findViewById(R.id.open_btn);
		openBtnArea.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
			}
		});
		View openBtn = findViewById(R.id.image_open);
		openBtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// An empty answer, a whitespace-only answer, or one longer than 20 chars each show
				// an error and send nothing. Length counts UTF-16 chars, so a 20-char answer
				// passes and a 21-char one fails.
				String answer = editText.getText().toString();
				if(TextUtils.isEmpty(answer)){
			    	TipsView.showError(getContext(),"请输入答案");
				}else {
					if(TextUtils.isEmpty(answer.trim())){
						TipsView.showError(getContext(),"请输入答案");

						return;
					}
					if(answer.length()> 20){
						TipsView.showError(getContext(),"输入超过了20个字的回答了，请重新输入");
						return;
					}

					// Type 16 goes to openPrivacyLuckyMoney; the other type on this layout, 15,
					// goes to openTrueLuckyMoney.
					if(messageObject.getType() == 16){
						//私密话红包
						OpenLuckyMoneyController.openPrivacyLuckyMoney(getContext(), answer, messageObject);
					}else {
						//真心话红包
						OpenLuckyMoneyController.openTrueLuckyMoney(getContext(), answer, messageObject);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick opens the packet with the returned path. Any other request code
		// or result, such as a cancelled pick, shows a toast asking to pick again.
		if(requestCode == REQUEST_CODE_SELECT_PIC && resultCode == RESULT_OK){
			String picturePath = data.getStringExtra("KEY_RESULT");
			OpenLuckyMoneyController.openPhotoLuckyMoney(getContext(), picturePath, messageObject);
		}else {
			Toast.makeText(getContext(), "请重新选择图片", Toast.LENGTH_SHORT).show();
		}
	}
}
