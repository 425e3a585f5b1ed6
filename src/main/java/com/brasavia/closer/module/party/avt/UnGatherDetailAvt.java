/*
 * Shows the details of a party invitation the user has not yet joined and lets them accept it.
 * onCreate reads the ActivityDetailEntity passed in the launching intent under "activity".
 * initView binds the views, and updateView fills them, so updateView must run after initView. The
 * confirm button sends the acceptance to the server with the activity and inviter ids and closes
 * the screen.
 */
package com.brasavia.closer.module.party.avt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.module.party.presenter.IGatherDetailPresenter;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;

import org.json.JSONObject;

public class UnGatherDetailAvt extends BaseActivity {

    TextView mThmeeTv;// 主题
    TextView mPayTv;// 付费方式
    TextView mAddressTv;// 地址
    TextView mTimeYmdTv;// 年月日
    TextView mTimeHmTv;// 时分
    Button mShareBt;// 分享详情按钮
    ActivityDetailEntity activityDetailBean;
    IGatherDetailPresenter gDetailPresenter;
    Context mContext;
    Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_ungather_detail);
        mContext = this;
        showTopLeftBtn(0, 0);
        showTopTitle(R.string.str_party_invite);
        // The launching intent must carry this extra, because updateView reads it without a null
        // check.
        activityDetailBean = (ActivityDetailEntity) getIntent().getSerializableExtra("activity");
        initView();
        updateView();
    }

    public void initView() {
        mThmeeTv = (TextView) findViewById(R.id.gr_dt_theme);
        mPayTv = (TextView) findViewById(R.id.gr_dt_paymode);
        mAddressTv = (TextView) findViewById(R.id.gr_dt_address);
        mTimeYmdTv = (TextView) findViewById(R.id.gr_dt_ymd);
        mTimeHmTv = (TextView) findViewById(R.id.gr_dt_hm);
        confirm = (Button) findViewById(R.id.md_closer_dt_aparty_confirm);
    }

    public void initData() {


    }

    public void updateView() {
        mThmeeTv.setText(activityDetailBean.getActivitySubject());
        // Fee type "0" shows the text for the host paying and "1" the text for splitting the bill.
        // Any other value leaves the view's layout text unchanged.
        if ("0".equals(activityDetailBean.getFeeTypeId())) {
            mPayTv.setText("我买单");
        } else if ("1".equals(activityDetailBean.getFeeTypeId())) {
            mPayTv.setText("AA制");
        }
        mAddressTv.setText(activityDetailBean.getActivityAddress());
        Logging.v("*****" + System.currentTimeMillis() + "    " + (activityDetailBean.getStartDate()));
        // The start date must be a numeric string, since parseLong throws on anything else. The
        // formatted result is split at fixed offsets: the first ten characters go to the date view
        // and everything from index 11 goes to the time view, skipping the character at index 10.
        String startTime = DateUtils.getLongTime(Long.parseLong(activityDetailBean.getStartDate()));

        mTimeYmdTv.setText(startTime.substring(0, 10));
        mTimeHmTv.setText(startTime.substring(11));
        confirm.setOnClickListener(new AcceptListener(activityDetailBean));
    }

    private class AcceptListener implements android.view.View.OnClickListener {
        ActivityDetailEntity activityDetailEntity;

        public AcceptListener(ActivityDetailEntity activityDetailEntity) {
            this.activityDetailEntity = activityDetailEntity;
        }

        public void onClick(View v) {
            // finish is called right after the request is started, without waiting for the
            // listener. The toasts use the stored activity as their context.
            Server.acceptInvite(new BasicHttpListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    Logging.v("接收邀请" + response);
                    Toast.makeText(mContext, "您已接受邀请", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Lets the base listener handle the failure first, then logs it and tells the
                    // user.
                    super.onFailure(errCode, errMsg);
                    Logging.v("接收邀请失败" + errMsg);
                    Toast.makeText(mContext, "接受邀请失败", Toast.LENGTH_SHORT).show();
                }

            }, activityDetailEntity.getActivityId(), activityDetailEntity.getInviterId());
            finish();
        }
    }

}
