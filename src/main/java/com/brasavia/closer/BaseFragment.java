/*
 * Base for the home-screen fragments, mirroring BaseActivity's title-bar and loading-dialog
 * helpers but finding title views under a root view passed in by the caller, and keeping a page
 * index set by the container.
 */
package com.brasavia.closer;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavia.closer.utils.CustomerUtils;

/**
 * 首页界面基础的 fragment
 */
public class BaseFragment extends Fragment {

    /**
     * Built on first use and kept for the fragment's life; unlike BaseActivity, hiding only
     * dismisses it, so later shows reuse the same dialog.
     */
    private Dialog mLoadingDialog;

    // 当前所在的Fragment页面
    private int index;

    public void onTopRightClick(View v) {
        // 空实现
    }

    /**
     * Empty here, unlike BaseActivity where the left button finishes the screen.
     */
    public void onTopLeftClick(View v) {
        // 空实现
    }

    /**
     * view is the fragment's inflated layout; 0 for strid or imgid keeps the existing text or
     * icon, and null comes back if btn_left is absent.
     */
    public Button showTopLeftBtn(View view, int strid, int imgid) {
        Button text = (Button) view.findViewById(R.id.btn_left);
        if (null != text) {
            if (strid != 0) {
                text.setText(strid);
            }

            if (imgid != 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(imgid, 0, 0, 0);
            }

            text.setVisibility(View.VISIBLE);
        }

        return text;
    }

    public TextView showTopTitle(View view, int strid) {
        TextView text = (TextView) view.findViewById(R.id.title_value);

        if (null != text) {
            if (strid != 0) {
                text.setText(strid);
            }
            text.setVisibility(View.VISIBLE);
        }

        return text;
    }

    public Button showTopRightBtn(View view, int strid, int imgid) {
        Button text = (Button) view.findViewById(R.id.btn_right);
        if (null != text) {
            if (strid != 0) {
                text.setText(strid);
            }

            if (imgid != 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(imgid, 0, 0, 0);
            }

            text.setVisibility(View.VISIBLE);
        }
        return text;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomerUtils.loadingDialog(this.getActivity());
        }

        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Checking isShowing makes a hide with no visible dialog a no-op.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    
    /**
     * 刷新成功
     */
    public void refreshSuccess(){
        
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
