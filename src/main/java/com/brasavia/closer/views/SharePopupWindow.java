/*
 * Shows a popup with a grid of three fixed share targets and, when one is tapped, sends the
 * screenshot file (and for some targets a fixed text) to that target's activity through an
 * explicit SEND intent. newSharePopupWindow is the entry point: it stores the activity, builds the
 * list and views in initSharePopupWindow, then attaches the optional listener. Showing the
 * returned CustomPopupWindow and dismissing it are both reported to that listener. The grid
 * adapter sizes icons from the screen width captured during setup and fixes the grid height from
 * its first measurable row. Every item click dismisses the popup, whether or not the share was
 * started.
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

import com.brasavia.closer.R;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.FileUtils;
import com.brasavia.closer.utils.Logging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SharePopupWindow implements AdapterView.OnItemClickListener {

    public static final HashSet<String> mPriorPackageNames = new HashSet<String>();
    static {
        mPriorPackageNames.add("com.sina.weibo");
        mPriorPackageNames.add("com.tencent.mm");
    }

    /**
     * Attached as EXTRA_TEXT only for targets whose mHasText is true.
     */
    public static final String SHARE_STR = "加入友人找，和小伙伴一起聚会，让你不再无聊。";

    Button mBtnCancel;

    /**
     * Set in initSharePopupWindow from the default display; getView divides it to size each icon.
     */
    private int mSrceenWidth = 0;
    private int mSrceenHeight = 0;

    private Intent mIntent;
    private PopupWindow mPopupWindow;
    private Activity mActivity;

    private ShareCustomAdapter mShareCustomAdapter;
    private GridView mShareList;

    /**
     * One share target: the explicit component (package plus activity class) the intent is sent
     * to, the label and icon drawn in its grid cell, and whether the share text is added.
     */
    public static class AppItem {
        Drawable mIcon;
        String mPackageName;
        String mClassName;
        String mLabel;
        boolean mHasText;
        boolean mIsDisable;

        AppItem(Context context) {
            Logging.d("AppItem mPackageName=" + mPackageName);
        }
    }

    /**
     * Image sent by every target; shareTo only wraps this path in a file Uri and does not check
     * that the file exists.
     */
    String mShareFilePath = FileUtils.getStoragePath() + "/closer/ScreenShot/share.jpg";

    /**
     * The listener is attached after initSharePopupWindow because setOnShowDismissListener
     * installs the dismiss callback on mPopupWindow, which that call creates. The caller must show
     * the returned window itself; the show notification fires only through the overridden show
     * methods of CustomPopupWindow.
     */
    public static PopupWindow newSharePopupWindow(Activity activity,
            Intent shareIntent, int titleStrId,
            OnSharePopupWindowShowDismissListener listener) {
        SharePopupWindow popupWindow = new SharePopupWindow();
        popupWindow.mActivity = activity;
        popupWindow.mIntent = shareIntent;

        PopupWindow pop = popupWindow.initSharePopupWindow(titleStrId);
        if (listener != null) {
            popupWindow.setOnShowDismissListener(listener);
        }
        return pop;
    }

    /**
     * The list is fixed. Each icon comes from the target app, or the default one. The last two
     * entries share a package but target different activities. mHasText decides whether the share
     * text is attached.
     */
    private List<AppItem> getShareAppList() {
        List<AppItem> shareAppItems = new ArrayList<AppItem>();
        AppItem weiboItem = new AppItem(mActivity);
        weiboItem.mLabel = "微博";
        weiboItem.mPackageName = "com.sina.weibo";
        weiboItem.mClassName = "com.sina.weibo.ComposerDispatchActivity";
        weiboItem.mIcon = loadIcon(weiboItem);
        weiboItem.mHasText = true;
        shareAppItems.add(weiboItem);

        AppItem wxFriendItem = new AppItem(mActivity);
        wxFriendItem.mLabel = "微信好友";
        wxFriendItem.mPackageName = "com.tencent.mm";
        wxFriendItem.mClassName = "com.tencent.mm.ui.tools.ShareImgUI";
        wxFriendItem.mIcon = loadIcon(wxFriendItem);
        wxFriendItem.mHasText = false;
        shareAppItems.add(wxFriendItem);

        AppItem wxTimeLineItem = new AppItem(mActivity);
        wxTimeLineItem.mLabel = "朋友圈";
        wxTimeLineItem.mPackageName = "com.tencent.mm";
        wxTimeLineItem.mClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        wxTimeLineItem.mIcon = loadIcon(wxTimeLineItem);
        wxTimeLineItem.mHasText = true;
        shareAppItems.add(wxTimeLineItem);

        return shareAppItems;
    }

    /**
     * Looks up the icon of the exact target activity; if the package or that activity is not
     * installed, NameNotFoundException falls back to the system default icon, so the grid still
     * shows an entry for a missing app.
     */
    private Drawable loadIcon(AppItem item) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            return pm.getActivityIcon(new ComponentName(item.mPackageName, item.mClassName));
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    private OnSharePopupWindowShowDismissListener mOnShowDismissListener;

    /**
     * The dismiss callback is installed only when a listener is given, so without one, dismissal
     * notifies nobody; CustomPopupWindow reads the same field to report shows.
     */
    private void setOnShowDismissListener(OnSharePopupWindowShowDismissListener listener) {
        mOnShowDismissListener = listener;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mOnShowDismissListener.onSharePopupWindowDismiss();
            }
        });
    }

    public interface OnSharePopupWindowShowDismissListener {
        public void onSharePopupWindowShow();

        public void onSharePopupWindowDismiss();
    }

    /**
     * Inflates the layout, sets the title, routes cancel to dismiss and grid clicks to
     * onItemClick, then wraps the view in a full-width, content-height window. Making it focusable
     * and outside-touchable with a non-null background drawable lets an outside touch or the back
     * key close it.
     */
    private PopupWindow initSharePopupWindow(int titleStrId) {
        mPopupWindow = null;
        if (mPopupWindow == null) {
            List<AppItem> shareAppItems = getShareAppList();

            if (shareAppItems == null || shareAppItems.isEmpty()) {
                return null;
            }

            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.popup_share, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(titleStrId);

            mShareList = (GridView) view.findViewById(R.id.share_list);

            mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            mShareCustomAdapter = new ShareCustomAdapter(mActivity,
                    shareAppItems);
            mShareList.setAdapter(mShareCustomAdapter);
            mShareList.setOnItemClickListener(this);

            // The subclass is used so that showing the window also notifies the listener.
            mPopupWindow = new CustomPopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager wm = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            mSrceenWidth = wm.getDefaultDisplay().getWidth();
            mSrceenHeight = wm.getDefaultDisplay().getHeight();
        }

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

        return mPopupWindow;
    }

    /**
     * Each override runs the platform show first and notifies afterwards; only these three show
     * variants notify, so any other show overload would not.
     */
    private class CustomPopupWindow extends PopupWindow {

        public CustomPopupWindow(View view, int width, int height) {
            super(view, width, height);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            if(mOnShowDismissListener != null){
                mOnShowDismissListener.onSharePopupWindowShow();
            }
        }

        @Override
        public void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);
            if(mOnShowDismissListener != null){
                mOnShowDismissListener.onSharePopupWindowShow();
            }
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            if(mOnShowDismissListener != null){
                mOnShowDismissListener.onSharePopupWindowShow();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // getItem returns the list element at the same index, so the position maps straight to the
        // tapped target.
        AppItem appItem = (AppItem) mShareCustomAdapter.getItem(position);

        PackageManager pm = mActivity.getPackageManager();
        // A null launch intent means the package has no launchable activity, which is treated as
        // not installed and answered with a toast; the check covers the package only, not the
        // specific target activity.
        Intent intent = pm.getLaunchIntentForPackage(appItem.mPackageName);
        if (intent == null) {
            CustomerToast.show("没有安装该应用程序");
        } else {
            shareTo(appItem);
        }
        mPopupWindow.dismiss();
    }

    private void shareTo(AppItem appItem) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(appItem.mPackageName,
                appItem.mClassName);
        intent.setComponent(comp);

        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(mShareFilePath)));
        if (appItem.mHasText) {
            intent.putExtra(Intent.EXTRA_TEXT, SHARE_STR);
        }
        mActivity.startActivity(intent);
    }

    /**
     * Holds the target list and, on the first row it can measure, sets the grid height to fit the
     * rows, capped at half the screen height.
     */
    private class ShareCustomAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<AppItem> mAppItemList;
        private LayoutInflater mInflater;
        private int mMaxHeight;
        private boolean mIsMeasured = false;

        public ShareCustomAdapter(Activity activity,
                List<AppItem> shareAppItems) {
            mActivity = activity;
            mAppItemList = shareAppItems;
            mInflater = mActivity.getLayoutInflater();

            WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            // A 1920-pixel-tall display gives a cap of 960.
            mMaxHeight = height / 2;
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
            ImageView iconView;

            // Only freshly inflated rows get the fixed icon size; recycled rows already carry it.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.popup_share_item, null);
                iconView = (ImageView) convertView
                        .findViewById(R.id.share_item_icon);

                // Integer arithmetic: a 1080-pixel width gives 1080*3/7 = 462, then 462/3 = 154
                // pixels per square icon, so three icons span about three sevenths of the width.
                int size = (mSrceenWidth * 3 /7) / 3;
                iconView.setMinimumWidth(size);
                iconView.setMaxWidth(size);
                iconView.setMinimumHeight(size);
                iconView.setMaxHeight(size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                iconView.setLayoutParams(params);
            } else {
                iconView = (ImageView) convertView
                        .findViewById(R.id.share_item_icon);
            }
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.share_item_name);

            iconView.setImageDrawable(mAppItemList.get(position).mIcon);
            nameView.setText(mAppItemList.get(position).mLabel);

            // Until a row measures taller than 1 pixel, each getView call retries; after that, the
            // grid height is fixed once and never recomputed.
            if(mIsMeasured != true) {
                measureView(convertView);
                int h = convertView.getMeasuredHeight();
                if(h > 1) {
                    mIsMeasured = true;
                    int count = getCount();
                    // Rows are the item count divided by 3, rounded up, assuming three columns.
                    // With 3 items and h=200 that is 1 row, giving 200; with 10 items, 4 rows give
                    // 800, which the count > 9 rule then cuts to 3 rows, or 600.
                    int t = (count % 3) > 0 ? 1 : 0;
                    int height = (count / 3 + t) * h;
                    if (height > mMaxHeight) {
                        height = mMaxHeight;
                    }
                    if (count > 9) {
                        if(height > h * 3) height = h * 3;
                    }
                    // mShareList is the outer class's grid, so changing its height here from
                    // inside the adapter triggers a new layout of the popup.
                    ViewGroup.LayoutParams p = mShareList.getLayoutParams();
                    p.height = height;
                    mShareList.setLayoutParams(p);
                }
            }

            return convertView;
        }
    }

    /**
     * Measures a view that is not attached to a parent. Rows inflated with a null root have no
     * layout params, so the defaults MATCH_PARENT by WRAP_CONTENT are used.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
          p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Against a zero parent spec, the width is exact only if the params give a fixed size;
        // otherwise it is unspecified.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise the height is unspecified, so the
        // view reports its natural content height.
        if (lpHeight > 0) {
          childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
          childHeightSpec = GridView.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, p.height);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}
