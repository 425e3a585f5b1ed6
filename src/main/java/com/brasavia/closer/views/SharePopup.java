/*
 * Builds a share popup through newSharePopupWindow, showing a grid of three fixed targets (Weibo,
 * WeChat friends, WeChat Moments) with icons taken from the installed apps. Tapping a target
 * checks that its package is installed, hands a share to the ShareSDK platform matching the grid
 * position, and dismisses the popup. CustomPopupWindow and a dismiss listener relay show and
 * dismiss events to an optional listener. The grid adapter sizes icons from the screen width and
 * fixes the grid height once, from the first item it can measure.
 */
package com.brasavia.closer.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.brasavia.closer.R;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.Logging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @ClassName: SharePopup
 * @Description: 聚会的分享Popup
 */

public class SharePopup implements AdapterView.OnItemClickListener {

	/**
	 * Text that shareTo adds as EXTRA_TEXT for items whose mHasText is true.
	 */
	public static final String SHARE_STR = "加入友人找，和小伙伴一起聚会，让你不再无聊。";
	/**
	 * Grid positions that shareNow maps to platforms; they rely on the order in which
	 * getShareAppList adds its items.
	 */
	public static final int POSITION_WEIBO = 0;
	public static final int POSITION_WEIXIN = 1;
	public static final int POSITION_WEIFRIEND = 2;

	public static final HashSet<String> mPriorPackageNames = new HashSet<String>();
	static {
		mPriorPackageNames.add("com.sina.weibo");
		mPriorPackageNames.add("com.tencent.mm"); // 微信好友和朋友圈一起分享
	}

	private PopupWindow mPopupWindow;
	private GridView mShareList;
	private ShareCustomAdapter mShareCustomAdapter;
	private Activity mActivity;
	private Intent mIntent;
	private OnSharePopupWindowShowDismissListener mOnShowDismissListener;
	/**
	 * Set in initSharePopupWindow and read by the adapter's getView to size the icons.
	 */
	private int mSrceenWidth = 0;
	private int mSrceenHeight = 0;

	Button mBtnCancel;
	
	/**
	 * File that shareTo sends as EXTRA_STREAM.
	 */
	String mShareFilePath = FileUtils.getStoragePath()+"/closer/ScreenShot/share.jpg";

	/**
	 * PopupWindow that calls the listener's show callback after each of the three show methods it
	 * overrides.
	 */
	private class CustomPopupWindow extends PopupWindow {
		public CustomPopupWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			super.showAtLocation(parent, gravity, x, y);
			if (mOnShowDismissListener != null) {
				mOnShowDismissListener.onSharePopupWindowShow();
			}
		}

		@Override
		public void showAsDropDown(View anchor) {
			super.showAsDropDown(anchor);
			if (mOnShowDismissListener != null) {
				mOnShowDismissListener.onSharePopupWindowShow();
			}
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			super.showAsDropDown(anchor, xoff, yoff);
			if (mOnShowDismissListener != null) {
				mOnShowDismissListener.onSharePopupWindowShow();
			}
		}
	}

	public static PopupWindow newSharePopupWindow(Activity activity,
			Intent intent, int textId,
			OnSharePopupWindowShowDismissListener listener) {

		// Each call builds a new SharePopup, so no state is shared between popups.
		SharePopup sp = new SharePopup();
		sp.mActivity = activity;
		sp.mIntent = intent;
		PopupWindow pw = sp.initSharePopupWindow(textId);
		if (listener != null) {
			// Must follow initSharePopupWindow, because it attaches a dismiss listener to the
			// window created there.
			sp.setOnShowDismissListener(listener);
		}

		return pw;
	}

	private List<AppItem> getShareAppList() {
		// The fixed order is Weibo, WeChat friends, Moments, and it must stay in step with the
		// POSITION_ constants.
		List<AppItem> appItems = new ArrayList<AppItem>();

		{ // 微博
			AppItem appItem = new AppItem(mActivity);
			appItem.mLabel = "微博";
			appItem.mPackageName = "com.sina.weibo";
			appItem.mClassName = "com.sina.weibo.ComposerDispatchActivity";
			appItem.mIcon = loadIcon(appItem);
			appItem.mHasText = true;
			appItems.add(appItem);
		}

		{ // 微信好友
			AppItem appItem = new AppItem(mActivity);
			appItem.mLabel = "微信好友";
			appItem.mPackageName = "com.tencent.mm";
			appItem.mClassName = "com.tencent.mm.ui.tools.ShareImgUI";
			appItem.mIcon = loadIcon(appItem);
			// Only this target leaves out the text when shared through shareTo.
			appItem.mHasText = false;
			appItems.add(appItem);
		}

		{ // 朋友圈
			AppItem appItem = new AppItem(mActivity);
			appItem.mLabel = "朋友圈";
			appItem.mPackageName = "com.tencent.mm";
			appItem.mClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
			appItem.mIcon = loadIcon(appItem);
			appItem.mHasText = true;
			appItems.add(appItem);
		}

		return appItems;
	}

	/**
	 * Falls back to the system default icon when the component is not installed.
	 */
	private Drawable loadIcon(AppItem appItem) {
		PackageManager pm = mActivity.getPackageManager();
		try {
			return pm.getActivityIcon(new ComponentName(appItem.mPackageName, appItem.mClassName));
		} catch (PackageManager.NameNotFoundException e) {
			return pm.getDefaultActivityIcon();
		}
	}

	private void setOnShowDismissListener(
			OnSharePopupWindowShowDismissListener listener) {
		mOnShowDismissListener = listener;
		// Dismiss events reach the listener from here; show events come from CustomPopupWindow.
		mPopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mOnShowDismissListener.onSharePopupWindowDismiss();
					}
				});
	}

	private PopupWindow initSharePopupWindow(int textId) {
		mPopupWindow = null;

		if (mPopupWindow == null) {
			List<AppItem> appItems = getShareAppList();
			if (appItems == null || appItems.isEmpty()) {
				return null;
			}

			View contentView = LayoutInflater.from(mActivity).inflate(
					R.layout.popup_share, null);
			TextView tv = (TextView) contentView.findViewById(R.id.title);
			// textId is a string resource id for the title.
			tv.setText(textId);
			mShareList = (GridView) contentView.findViewById(R.id.share_list);
			mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
			mBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing also runs the dismiss listener, if one was set.
					mPopupWindow.dismiss();
				}
			});
			mShareCustomAdapter = new ShareCustomAdapter(mActivity, appItems);
			mShareList.setAdapter(mShareCustomAdapter);
			mShareList.setOnItemClickListener(this);

			// The window spans the full width but is only as tall as its content.
			mPopupWindow = new CustomPopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// 获取当前的屏幕大小
			WindowManager wm = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			mSrceenWidth = wm.getDefaultDisplay().getWidth();
			mSrceenHeight = wm.getDefaultDisplay().getHeight();
		}
		// popupWindow setting
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background, together with the outside-touchable and focusable flags, lets
		// touches outside the window dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		return mPopupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppItem appItem = (AppItem) mShareCustomAdapter.getItem(position);
		PackageManager pm = mActivity.getPackageManager();
		// A null launch intent means the package is not installed, so a toast is shown instead.
		Intent share = pm.getLaunchIntentForPackage(appItem.mPackageName);
		if (share == null) {
			CustomerToast.show("没有安装该应用程序");
		} else {
			shareNow(position);
		}
		// Dismisses whether or not the share started.
		mPopupWindow.dismiss();
	}
	
	private void shareNow(int position) {
		// Every target receives the same webpage-type share with a fixed title, text, link and
		// image.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("聚会分享");
		sp.setTitle("聚会标题");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl("http://www.baidu.com/index.php?tn=maxthon2&ch=7");
		sp.setImageUrl("http://e.hiphotos.bdimg.com/album/w%3D2048/sign=ee0d65f310dfa9ecfd2e511756e8f503/1b4c510fd9f9d72a7c8717f2d52a2834359bbb79.jpg");

		Platform platform;
		// Positions outside 0 to 2 share nothing.
		switch (position) {
		case POSITION_WEIBO:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.share(sp);
			break;
		case POSITION_WEIXIN:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			platform.share(sp);
			break;
		case POSITION_WEIFRIEND:
			platform = ShareSDK.getPlatform("WechatMoments");
			platform.share(sp);
			break;
		}

	}

	/**
	 * Sends an image with an explicit ACTION_SEND intent to the item's activity, adding text when
	 * mHasText is set.
	 */
	private void shareTo(AppItem appItem) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(appItem.mPackageName,
				appItem.mClassName);
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mShareFilePath)));
		if (appItem.mHasText) {
			intent.putExtra(Intent.EXTRA_TEXT, SHARE_STR);
		}
		mActivity.startActivity(intent);
	}

	private class ShareCustomAdapter extends BaseAdapter {

		private List<AppItem> mAppItemList;
		private Activity mActivity;
		private LayoutInflater mInflater;
		/**
		 * Becomes true after the first measurement with a usable height, so the grid height is set
		 * only once.
		 */
		private boolean mIsMeasured = false;
		private int mMaxHeight;

		public ShareCustomAdapter(Activity activity, List<AppItem> appItems) {
			mActivity = activity;
			mAppItemList = appItems;
			mInflater = mActivity.getLayoutInflater();
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			// Cap for the grid height: half the screen height.
			mMaxHeight = wm.getDefaultDisplay().getHeight() / 2;
		}

		@Override
		public int getCount() {
			return mAppItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView icon = null;
			// New rows get square icons sized once; recycled rows keep that sizing and only get
			// new content.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popup_share_item, null);
				icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
				// 设置图标宽高长度，屏幕宽度的3/7分给3个图标
				int len = mSrceenWidth * 3 / 7 / 3;
				icon.setMinimumWidth(len);
				icon.setMaxWidth(len);
				icon.setMinimumHeight(len);
				icon.setMaxHeight(len);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						len, len);
				icon.setLayoutParams(layoutParams);
			} else {
				icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
			}

			TextView name = (TextView) convertView
					.findViewById(R.id.share_item_name);
			icon.setImageDrawable(mAppItemList.get(position).mIcon);
			name.setText(mAppItemList.get(position).mLabel);

			if (mIsMeasured == false) {
				measureView(convertView);
				int height = convertView.getMeasuredHeight();
				// A height of 0 or 1 is treated as not measured yet, so a later getView call tries
				// again.
				if (height > 1) { // 有效
					mIsMeasured = true;
					int itemCount = getCount();
					// Rows of three, rounded up, times the row height: 3 items of height 200 give
					// 1 row, or 200 px.
					int listHeight = (itemCount / 3 + (itemCount % 3 > 0 ? 1 : 0))
							* height;

					if (listHeight > mMaxHeight) {
						listHeight = mMaxHeight;
					}

					// With more than 9 items the grid shows at most 3 rows; for example, 10 items
					// of height 200 give 800, which is cut to 600.
					if (itemCount > 9) {
						if (listHeight > height * 3) {
							listHeight = height * 3;
						}
					}

					// mShareList is the outer popup's grid, reached from this inner class.
					ViewGroup.LayoutParams params = mShareList.getLayoutParams();
					params.height = listHeight;
					mShareList.setLayoutParams(params);
				}
			}

			return convertView;
		}
	}

	/**
	 * Measures a view before layout so that its height can be read.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0, so a match_parent or wrap_content width
		// is measured at its natural size, while a fixed width stays exact.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the height is left unbounded.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					0, p.height);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * One share target; getShareAppList fills in the fields after construction.
	 */
	public static class AppItem {
		String mLabel;
		String mPackageName;
		String mClassName;
		boolean mHasText;
		Drawable mIcon;
		boolean mIsDisable;

		AppItem(Context context) {
			Logging.d("AppItem mPackageName=" + mPackageName);
		}
	}

	/**
	 * Callbacks fired when the popup opens and when it closes.
	 */
	public interface OnSharePopupWindowShowDismissListener {
		void onSharePopupWindowShow();

		void onSharePopupWindowDismiss();
	}
}
