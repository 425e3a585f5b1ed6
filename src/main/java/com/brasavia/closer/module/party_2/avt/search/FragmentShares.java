/*
 * Shows the share-to-friends tab, whose two buttons pass the party activity id to ShareHelper for
 * WeChat or QQ sharing. The id travels in the fragment arguments and is read in onCreateView, so
 * it outlives recreation, while the BaseActivity reference is kept only in a field.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.share.avt.ShareHelper;

/**
 * @DESCRIPTION 分享给好友
 */
public class FragmentShares extends Fragment implements View.OnClickListener {

    private Button mBtnWechatShare, mBtnQQShare;
    private BaseActivity mBaseActivity;
    private View view;
    /**
     * Stays 0 until onCreateView reads the argument, and stays 0 if no arguments were set; it is
     * passed to ShareHelper unchanged.
     */
    private long mActivityId;

    /**
     * The system recreates fragments through this constructor, which leaves mBaseActivity null;
     * mActivityId comes back from the arguments.
     */
    public FragmentShares() {
    }

    public FragmentShares(BaseActivity activity, long activityId) {
        mBaseActivity = activity;
        Bundle args = new Bundle();
        args.putLong(PartyAddAvt.ACTIVITY_ID, activityId);
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            mActivityId = getArguments().getLong(PartyAddAvt.ACTIVITY_ID);
        }
        // Inflates with the host activity's inflater and no parent, ignoring the inflater and
        // container passed in.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.md_party_fragment_share, null);
        initView();
        Log.d("", "onResume");
        return view;
    }

    private void initView() {
        mBtnWechatShare = (Button) view.findViewById(R.id.btn_wechat_share);
        mBtnQQShare = (Button) view.findViewById(R.id.btn_qq_share);
        mBtnWechatShare.setOnClickListener(this);
        mBtnQQShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wechat_share:
                // Uses getActivity() rather than mBaseActivity, so sharing still gets a context
                // after the fragment was recreated.
                ShareHelper.activityShareByWeChat(getActivity(), mActivityId);
                break;
            case R.id.btn_qq_share:
                ShareHelper.activityShareByQq(getActivity(), mActivityId);
                break;
        }
    }
}
