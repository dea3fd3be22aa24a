/*
 * Hosts the React Native root component and passes native events to JavaScript through
 * EventSender. onCreate installs the IM offline listener, observers on the IM message, refresh and
 * friendship events, and two broadcast receivers; onDestroy removes each of them. IM events are
 * merged into one refresh event, sent after 500ms with no new events. Push taps, at launch or by
 * broadcast, are forwarded as NotificationNPush events. A forced offline or an expired signature
 * logs the user out and notifies JavaScript. When the server check fails, the activity finishes at
 * once and sets none of this up.
 */
package com.model.youqu.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.facebook.react.BaseReactNativeActivity;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.controllers.APPOnlineController;
import com.model.youqu.controllers.AppVersionController;
import com.model.youqu.controllers.IMController;
import com.model.youqu.controllers.SplashController;
import com.model.youqu.dialogs.LoginTipDialog;
import com.model.youqu.react_native_modules.EventSender;
import com.tencentcloudsdk.TencentIM;
import com.tencentcloudsdk.events.FriendshipEvent;
import com.tencentcloudsdk.events.MessageEvent;
import com.tencentcloudsdk.events.RefreshEvent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseReactNativeActivity implements Observer {
	/**
	 * Shared by all instances; it is set true on registration and false on removal, by whichever
	 * instance did either last.
	 */
	static boolean PUSH_ACTION_ADDED = false;
	BroadcastReceiver pushActionListener;
	BroadcastReceiver loginTipActionListener;
	/**
	 * Counts IM events since the last refresh. Each waiting thread compares it with the value it
	 * started with to tell whether newer events arrived.
	 */
	int requestCount = 0;
	/**
	 * Returns the name of the main component registered from JavaScript.
	 * This is used to schedule rendering of the component.
	 */
	@Override
	protected String getMainComponentName() {
		return "AwesomeProject";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate still runs after finish because every activity must call it. onDestroy
		// then removes listeners that were never added, and its receiver removal checks for null.
		if(UrlConstant.isServerNull()){
			finish();
			super.onCreate(savedInstanceState);
		}else {
			PushAgent.getInstance(this).onAppStart();
			//初始化启动画面
			SplashController.getInstance(MainActivity.this).showLaunchImage();
			//设置服务在其他地方登录监听器
			TencentIM.setUserOffLineListener(new TencentIM.UserOffLineListener() {
				@Override
				public void onForceOffline() {
					showOfflineDialog();
				}
				@Override
				public void onUserSigExpired() {
					userSigExpired();
				}
			});
			super.onCreate(savedInstanceState);
			addIMListener();
			addPushOpenActionListener();
			AppVersionController.checkAppVersion(this);
			// Only a fresh launch forwards the push payload. The extra is then reset so the intent
			// no longer reads as a push launch. Any exception from sending is printed and the
			// event is dropped.
			if(savedInstanceState == null){
				boolean isFromPush = getIntent().getBooleanExtra("from_push", false);
				if (isFromPush) {
					String ext = getIntent().getStringExtra("data");
					try {
						WritableMap writableMap = new WritableNativeMap();
						writableMap.putString("name", "NotificationNPush");
						writableMap.putString("data", ext);
						EventSender.sendRNEvent(getReactInstanceManager().getCurrentReactContext(), writableMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					getIntent().putExtra("from_push", false);
				}
			}
		}
	}

	/**
	 * Sends JavaScript the same onForceOffline event as the dialog's cancel button, then logs out
	 * of IM and closes the online controller.
	 */
	protected void userSigExpired(){
		Toast.makeText(this,"用户授权已过期",Toast.LENGTH_SHORT).show();
		WritableMap writableMap = new WritableNativeMap();
		writableMap.putString("name", "onForceOffline");
		EventSender.sendRNEvent(getReactInstanceManager().getCurrentReactContext(), writableMap);
		IMController.logout();
		APPOnlineController.close();
	}

	/**
	 * Closes the online controller first. The dialog can't be dismissed without a choice: re-login
	 * retries the IM login, while cancel sends onForceOffline to JavaScript and logs out.
	 */
	protected void showOfflineDialog(){
		APPOnlineController.close();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的帐号在其他地方登录，是否重新登录？");
		builder.setCancelable(false);
		builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IMController.loginIM(getApplicationContext());//重新登录IM
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WritableMap writableMap = new WritableNativeMap();
				writableMap.putString("name", "onForceOffline");
				EventSender.sendRNEvent(getReactInstanceManager().getCurrentReactContext(), writableMap);
				IMController.logout();
			}
		});
		builder.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results also go to UMShareAPI so it can finish flows it started from this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes each registration made in onCreate, so the singleton events and the IM SDK keep
		// no reference to a destroyed activity.
		removeIMListener();
		removePushActionListener();
		UMShareAPI.get(this).release();
		TencentIM.setUserOffLineListener(null);
	}

	protected void addIMListener() {
		RefreshEvent.getInstance().addObserver(this);
		MessageEvent.getInstance().addObserver(this);
		FriendshipEvent.getInstance().addObserver(this);
	}

	protected void removeIMListener() {
		RefreshEvent.getInstance().deleteObserver(this);
		MessageEvent.getInstance().deleteObserver(this);
		FriendshipEvent.getInstance().deleteObserver(this);
	}
	/**
	 * Message and refresh events always count. Friendship events count only when they carry a
	 * NotifyCmd of type ADD_REQ. Every counted event goes through the same 500ms wait.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof MessageEvent||observable instanceof RefreshEvent) {
			// 有新的消息请求加入
			sendUpdateAction();
		} else if (observable instanceof FriendshipEvent) {
			// 收到好友添加请求
			if (null != data && data instanceof FriendshipEvent.NotifyCmd) {
				FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
				if (cmd.type == FriendshipEvent.NotifyType.ADD_REQ){
					sendUpdateAction();
				}
			}
		}
	}

	protected void sendUpdateAction(){
		requestCount++;
		delayForUpdateAction(requestCount);
	}

	protected void updateAction(){
		try {
			WritableMap writableMap = new WritableNativeMap();
			writableMap.putString("name", "refresh");
			EventSender.sendRNEvent(getReactInstanceManager().getCurrentReactContext(), writableMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//500毫秒内没有新的请求时才发送刷新
	protected void delayForUpdateAction(final int requestCountOld){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(requestCountOld == requestCount){
					requestCount = 0;
					updateAction();
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onResume() {
		// On every resume while logged out, it retries the IM login before the base class resumes.
		if(!TencentIM.isUserLogin()){
			IMController.loginIM(this.getApplicationContext());
		}
		super.onResume();
	}

	//加入推送点击和登录提示的监听器
	protected void addPushOpenActionListener() {
		// The null check stops both receivers from registering twice. They are created and
		// registered together, and removePushActionListener removes them together.
		if (pushActionListener == null) {
			pushActionListener = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					//如果是推送消息
					if ("com.model.youqu.open_push".equals(intent.getAction())) {
						String ext = intent.getStringExtra("data");
						try {
							WritableMap writableMap = new WritableNativeMap();
							writableMap.putString("name", "NotificationNPush");
							writableMap.putString("data", ext);
							EventSender.sendRNEvent(getReactInstanceManager().getCurrentReactContext(), writableMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			loginTipActionListener = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(APPOnlineController.LOGIN_TIP_ACTION.equals(intent.getAction())){
						showLoginTip(intent.getStringExtra(APPOnlineController.LOGIN_TIP_TEXT_KEY));
					}
				}
			};
			registerReceiver(pushActionListener,new IntentFilter("com.model.youqu.open_push"));
			registerReceiver(loginTipActionListener,new IntentFilter(APPOnlineController.LOGIN_TIP_ACTION));
			PUSH_ACTION_ADDED = true;
		}
	}

	protected void showLoginTip(String tip){
		// Skips the dialog while the activity is finishing. Confirming calls
		// EventSender.sendMyStealSpace with the current React context and prints any exception.
		if(!isFinishing()){
			LoginTipDialog loginTipDialog = new LoginTipDialog(this);
			loginTipDialog.setTip(tip);
			loginTipDialog.setActionOk(new Runnable() {
				@Override
				public void run() {
					try {
						EventSender.sendMyStealSpace(getReactInstanceManager().getCurrentReactContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			loginTipDialog.show();
		}
	}

	//删除推送点击
	public void removePushActionListener() {
		// Each receiver is unregistered only if present, so a second call, or a call before
		// registration, does nothing beyond clearing the flag.
		if (pushActionListener != null) {
			unregisterReceiver(pushActionListener);
			pushActionListener = null;
		}
		if(loginTipActionListener != null){
			unregisterReceiver(loginTipActionListener);
			loginTipActionListener = null;
		}
		PUSH_ACTION_ADDED = false;
	}
}
