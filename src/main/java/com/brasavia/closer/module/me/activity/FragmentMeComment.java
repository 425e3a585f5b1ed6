/*
 * Shows the logged-in user's anonymous comments in a list and lets them post a new one.
 * onCreateView builds the list over the shared anoListData and then requests the first page. The
 * fetch listener replaces the list contents with the server's page. The reply button toggles the
 * write panel, and a successful post inserts a local entry at the top without fetching again.
 */
package com.brasavia.closer.module.me.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.me.AnoComEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentMeComment extends BaseFragment implements View.OnClickListener {

    private View layoutView;

    RelativeLayout rl_comment_friend;

    Button btn_reply_comment;

    XXListView mLvComment;

    CommentListAdapter mComAdapter;

    /**
     * Backing list owned by this fragment and handed to the adapter; it is changed in place, so
     * the adapter shows updates after notifyDataSetChanged.
     */
    List<AnoComEntity> anoListData = new ArrayList<AnoComEntity>();

    boolean mIsGuest = true;

    /**
     * Stays 1 in this class, so every fetch asks for the same first page of PAGE_SIZE entries.
     */
    int mPageNum = 1;

    static final int PAGE_SIZE = 5;

    String mUserId;

    RelativeLayout rl_write_comment;

    EditText et_comment_content;

    Button btn_write_comment;

    /**
     * Instances should be made here: onCreate reads isGuest back from this arguments bundle, and
     * the index is also set directly via setIndex.
     */
    public static BaseFragment newInstance(int index, boolean isGuest) {
        BaseFragment f = new FragmentMeComment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putBoolean("isGuest", isGuest);
        f.setArguments(args);
        f.setIndex(index);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsGuest = getArguments().getBoolean("isGuest");
        // The logged-in user's own comments.
        mUserId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        Logging.v("====comment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logging.v("====comment  createview");
        layoutView = inflater.inflate(R.layout.md_me_fragment_comment, null);
        rl_comment_friend = (RelativeLayout) layoutView.findViewById(R.id.rl_comment_friend);
        btn_reply_comment = (Button) layoutView.findViewById(R.id.btn_reply_comment);
        btn_reply_comment.setOnClickListener(this);

        mLvComment = (XXListView) layoutView.findViewById(R.id.lv_comment);
        mComAdapter = new CommentListAdapter(getActivity(), anoListData, mIsGuest);
        mLvComment.setAdapter(mComAdapter);

        rl_write_comment = (RelativeLayout) layoutView.findViewById(R.id.rl_write_comment);
        et_comment_content = (EditText) layoutView.findViewById(R.id.et_comment_content);
        btn_write_comment = (Button) layoutView.findViewById(R.id.btn_write_comment);
        btn_write_comment.setOnClickListener(this);

        // The request starts only after the adapter is attached, because the listener calls
        // mComAdapter.notifyDataSetChanged.
        initCommentData();
        return layoutView;
    }

    void initCommentData() {
        Server.getAnonymityComment(comHttpListener, mPageNum, PAGE_SIZE, mUserId);
    }

    BasicHttpListener comHttpListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            // Clearing first makes each response replace the list; an empty anonymityList leaves
            // it empty.
            anoListData.clear();
            // Entries are read from the anonymityList array inside the response's data object.
            List<AnoComEntity> comData = DataParse.parseArrayJson(AnoComEntity.class, result.optJSONObject("data"), "anonymityList");
            if (comData.size() != 0) {
                for (int i = 0; i < comData.size(); i++) {
                    anoListData.add(comData.get(i));
                }
            }

            mComAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_write_comment:
            String content = et_comment_content.getText().toString();
            submitComment(content);
            break;

        case R.id.btn_reply_comment:
            // isShown is true only when the panel and all its ancestors are visible, so a panel
            // under a hidden parent is set visible.
            if (rl_write_comment.isShown()) {
                rl_write_comment.setVisibility(View.GONE);
            } else {
                rl_write_comment.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    void submitComment(final String content) {
        // Only an exactly empty string is skipped, with no dialog shown; text made of spaces is
        // still posted.
        if (!"".equals(content)) {
            showLoadingDialog();
            Server.anonymityComment(submitListener, mUserId, content);
        }

    }

    BasicHttpListener submitListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            hideLoadingDialog();
            // The added entry takes the text the field holds when the reply arrives; the field is
            // then cleared and the panel closed.
            rl_write_comment.setVisibility(View.GONE);
            String content = et_comment_content.getText().toString();
            et_comment_content.setText("");
            AnoComEntity entity = new AnoComEntity();
            entity.setContent(content);
            // The entry holds only the content and this user's id, and index 0 keeps it on top
            // until the next fetch replaces the list.
            entity.setFriendId(mUserId);

            anoListData.add(0, entity);
            mComAdapter.notifyDataSetChanged();

            CustomerToast.show("评论成功");
        }
    };
}
