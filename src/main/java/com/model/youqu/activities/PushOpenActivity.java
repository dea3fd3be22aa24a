/*
 * Reads the data extra and finishes in onCreate without showing a view; whether to broadcast or
 * launch rests only on the static MainActivity.PUSH_ACTION_ADDED flag.
 */
package com.model.youqu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击通知后打开：MainActivity 在运行时通过广播转交推送数据，否则启动 MainActivity
 */
public class PushOpenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("data");
		if (MainActivity.PUSH_ACTION_ADDED) {
			Intent intent = new Intent("com.model.youqu.open_push");
			intent.putExtra("data", data);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("from_push", true);
			intent.putExtra("data", data);
			startActivity(intent);
		}
		// Reached in both branches, so this activity does not stay open.
		finish();
	}
}
