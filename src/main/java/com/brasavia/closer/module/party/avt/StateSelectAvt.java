/*
 * Lets the signed-in user mark themselves busy or free. Tapping either area stores the choice in a
 * preferences file keyed by the user id, asks the presenter to send the matching state code, and
 * closes the screen. A checkbox separately records, per user, whether the status tip should be
 * suppressed.
 */
package com.brasavia.closer.module.party.avt;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party.presenter.IStateSelectPresenter;
import com.brasavia.closer.module.party.presenter.StateSelectPresenterImpl;

public class StateSelectAvt extends BaseActivity implements IStateSelectView {
    RelativeLayout mAreaBusy;
    RelativeLayout mAreaFree;
    CheckBox mCbTip;
    String mUserId;

    private IStateSelectPresenter mSelectPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_party_state_select);
        // The user id, as a string, is the key for both preference entries below, so each account
        // on the device keeps its own values.
        mUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());

        mSelectPresenter = new StateSelectPresenterImpl();

        setupView();
    }

    void setupView() {
        mCbTip = (CheckBox) findViewById(R.id.cb_tip);
        mCbTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the flag is stored before this callback returns.
                if (isChecked) {
                    // 不提示该操作
                    MSPreferenceManager.getStatusTipSharePreferences().edit().putBoolean(mUserId, true).commit();
                } else {
                    MSPreferenceManager.getStatusTipSharePreferences().edit().putBoolean(mUserId, false).commit();
                }
            }
        });

        mAreaBusy = (RelativeLayout)findViewById(R.id.rl_area_busy);
        mAreaFree = (RelativeLayout)findViewById(R.id.rl_area_free);

        mAreaBusy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Busy is stored locally as "busy" and sent as "1"; the free handler below uses
                // "free" and "0". finish runs right after the state is handed to the presenter.
                MSPreferenceManager.getBusyStatusSharePreferences().edit().putString(mUserId, "busy").commit();
                mSelectPresenter.updateUserState("1");
                finish();
            }
        });
        mAreaFree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MSPreferenceManager.getBusyStatusSharePreferences().edit().putString(mUserId, "free").commit();
                mSelectPresenter.updateUserState("0");
                finish();
            }
        });
    }



}
