/*
 * Full-screen viewer for a lucky money photo. openPhoto passes the url and the canShowReal flag in
 * the intent and fades in; onCreate blurs the picture unless the flag is true. Tapping the image
 * or pressing back closes it with the same fade.
 */
package com.model.youqu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.model.youqu.R;

import butterknife.internal.DebouncingOnClickListener;

import module.fresco.views.BlurDraweeView;

/**
 * 爆照红包的照片，无权查看原图时模糊显示
 */
public class PhotoLuckyMoneyViewerActivity extends BaseActivity {

	public static void openPhoto(Activity activity, String photoUrl, boolean canShowReal) {
		Intent intent = new Intent(activity, PhotoLuckyMoneyViewerActivity.class);
		intent.putExtra("url", photoUrl);
		intent.putExtra("canShowReal", canShowReal);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_lucky_money_viewer);
		BlurDraweeView image = (BlurDraweeView) findViewById(R.id.image);
		image.setImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		// The extra defaults to false, so an intent without canShowReal shows the blurred picture.
		if (!getIntent().getBooleanExtra("canShowReal", false)) {
			image.setBlurRadius(25);
		}
		image.setImageUrl(getIntent().getStringExtra("url"));
		// DebouncingOnClickListener drops rapid repeat taps, so a double tap does not close twice.
		image.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the fade replaces the default closing animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
