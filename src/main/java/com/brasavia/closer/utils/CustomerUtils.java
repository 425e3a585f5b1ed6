/*
 * Static helpers for a short toast, a confirm-to-exit dialog that can also remove the stored
 * password, and two loading dialogs built from the same layout. The exit dialog reuses the
 * phone-number confirmation layout with the number view hidden, and its OK button finishes the
 * given activity. The first loading dialog spins its image and is shown at once; the second only
 * sets a text and comes back unshown.
 */
package com.brasavia.closer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.ContactApplication;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;

public class CustomerUtils {
	/***
	 * 显示文字提示
	 * 
	 * @param msgText
	 */
	public static void showTip(String msgText) {
		Toast.makeText(ContactApplication.getInstance(), msgText,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the string from the application's resources and reuses the text overload.
	 */
	public static void showTip(int msgTextId) {
		showTip(ContactApplication.getInstance().getString(msgTextId));
	}

	/***
	 * 这是退出dialog
	 * 
	 * @param activity
	 * @param isClearPasswrod
	 *            是否清除密码
	 */
	public static void exitAppDialog(final Activity activity,
			final boolean isClearPasswrod) {
		// Created without being shown; the custom view is attached below and show is called last.
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_consure_phoneno, null);
		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		tvOk.setText(R.string.str_ok);
		TextView tvBack = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvSecTitle = (TextView) view.findViewById(R.id.tv_secTitle);
		TextView tvPhoneNo = (TextView) view.findViewById(R.id.tv_phoneno);
		// The reused layout's phone-number line has no role in the exit prompt, so it is removed
		// from layout.
		tvPhoneNo.setVisibility(View.GONE);
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order on OK: close the dialog, remove the "password" preference only if the
				// caller asked for it, then finish the activity.
				dialog.dismiss();
				if (isClearPasswrod) {
					MSPreferenceManager.removeValue("password");
				}
				activity.finish();
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Zero spacing on every side lets the custom view fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/***
	 * 这是退出dialog,不清除密码
	 * 
	 * @param activity
	 */
	public static void exitAppDialog(final Activity activity) {
		exitAppDialog(activity, false);
	}

	/**
	 * 
	 * @param activity
	 * @return
	 */
	public static Dialog loadingDialog(final Activity activity) {
		// Shown immediately and returned, so the caller can dismiss it when the work ends.
		Dialog dialog = new Dialog(activity, R.style.loadingDialog);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_loding, null);
		ImageView ivLoad = (ImageView) view.findViewById(R.id.iv_loading);
		// Rotates from 0 to 359 degrees about the image centre, one turn per 1000 ms, repeating
		// forever at constant speed.
		RotateAnimation rotaAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotaAnimation.setRepeatMode(Animation.RESTART);
		rotaAnimation.setRepeatCount(Animation.INFINITE);
		rotaAnimation.setInterpolator(new LinearInterpolator());
		rotaAnimation.setDuration(1000);
		// Any earlier animation on the image is cleared before the new one starts.
		ivLoad.clearAnimation();
		ivLoad.startAnimation(rotaAnimation);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 
	 * @param activity
	 * @return
	 */
	public static Dialog loadingDialog(final Activity activity, int resId) {
		// This overload only sets the waiting text and starts no animation. It returns the dialog
		// unshown, so the caller must call show.
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_loding, null);
		ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
		TextView tvWaitting = (TextView) view.findViewById(R.id.tv_waitting);
		// resId must be a string resource id.
		tvWaitting.setText(resId);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(view, 0, 0, 0, 0);
		return dialog;
	}

}
