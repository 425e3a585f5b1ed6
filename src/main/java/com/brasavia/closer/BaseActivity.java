/*
 * Base for screen activities, sharing title-bar helpers, a loading dialog, keyboard helpers and
 * Umeng session tracking. Each instance joins a static list in onCreate, leaves it in onDestroy,
 * and registers its own receiver for the "com.token.unvalid" broadcast. Confirming the resulting
 * dialog clears the stored login flag, logs out of chat, finishes every listed activity and opens
 * the register/login guide.
 */
package com.brasavia.closer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.brasavia.closer.module.member.activity.RegisterAndLoginGuideAvt;
import com.brasavia.closer.utils.CustomerUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个slider 下的activity 需要继承的activity ,作用：title 等公共部分抽取出来
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all subclasses; finishAvts walks it so a token-expiry logout closes every screen
     * still alive.
     */
    public static List<BaseActivity> mAvtList = new ArrayList<BaseActivity>();

    /**
     * Built on the first showLoadingDialog and set back to null by hideLoadingDialog, so each show
     * after a hide creates a fresh dialog.
     */
    private Dialog mLoadingDialog;

    /**
     * Each live activity registers its own receiver, so with three screens open one broadcast
     * reaches three receivers and each shows its own confirm dialog.
     */
    private UnValidTokenReceiver mUnValidTokenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvtList.add(this);
        mUnValidTokenReceiver = new UnValidTokenReceiver();
        mUnValidTokenReceiver.registerReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; this call and MobclickAgent.onPause in onPause stay paired for
        // each screen.
        MobclickAgent.onResume(this);
        EMChatManager.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void onTopRightClick(View v) {
        //空实现
    }


    public void onTopLeftClick(View v) {
        this.finish();
    }

    /**
     * A 0 for strid or imgid leaves the layout's text or icon unchanged while still showing the
     * button, so showTopLeftBtn(0, icon) only sets the icon; returns null when the layout has no
     * btn_left.
     */
    public Button showTopLeftBtn(int strid, int imgid) {
        Button text = (Button) findViewById(R.id.btn_left);
        if (null != text) {
            if (strid != 0) text.setText(strid);
            if (imgid != 0) text.setCompoundDrawablesWithIntrinsicBounds(imgid, 0, 0, 0);
            text.setVisibility(View.VISIBLE);
        }

        return text;
    }

    public TextView showTopTitle(int strid) {
        TextView text = (TextView) findViewById(R.id.title_value);
        if (null != text) {
            if (strid != 0) text.setText(strid);

            text.setVisibility(View.VISIBLE);
        }

        return text;
    }
    
    /**
     * Unlike the resource overload, the string is always set, so passing null replaces the current
     * title.
     */
    public TextView showTopTitle(String str) {
        TextView text = (TextView) findViewById(R.id.title_value);

        if (null != text) {
            text.setText(str);
            text.setVisibility(View.VISIBLE);
        }

        return text;
    }

    public Button showTopRightBtn(int strid, int imgid) {
        Button text = (Button) findViewById(R.id.btn_right);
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
            mLoadingDialog = CustomerUtils.loadingDialog(this);
        }

        mLoadingDialog.show();
    }
    
    
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
            // Dropping the reference makes the next show build a new dialog; a hide with no dialog
            // does nothing.
            mLoadingDialog = null;
        }
    }
    
    public void hideKeyBoard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.requestFocus();
    }
    
    public void showKeyBoard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
        // hideKeyBoard.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); 
    }
    
    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // then does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().requestFocus();
        }
       
    }
    
    public void showKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_FORCED); 
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the list here keeps finishAvts from reaching destroyed screens; unregistering
        // pairs with the registration in onCreate.
        mAvtList.remove(this);
        this.unregisterReceiver(mUnValidTokenReceiver);
    }
    
    private void finishAvts() {
        for (BaseActivity avt : mAvtList) {
            avt.finish();
        }
    }

    private class UnValidTokenReceiver extends BroadcastReceiver {

        public void registerReceiver(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.token.unvalid");
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if ("com.token.unvalid".equals(intent.getAction())) {
                DialogUtils.confirm(context, R.string.title_dialog_token,
                        R.string.content_dialog_token, new DialogUtils.DialogListerer() {
                            @Override
                            public void ok(String... params) {
                                // The login flag is set to "0" and the chat session logged out
                                // before any screen closes; the guide is then started from this
                                // activity after every listed one, this included, has been told to
                                // finish.
                                MSPreferenceManager.saveValue("isLogin", "0");
                                EMChatManager.getInstance().logout();
                                finishAvts();
                                Intent intent = new Intent(BaseActivity.this,
                                        RegisterAndLoginGuideAvt.class);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        }

    }

}
