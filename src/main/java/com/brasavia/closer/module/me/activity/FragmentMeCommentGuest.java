/*
 * Shows the anonymous comments for the user whose page hosts this fragment and lets the viewer
 * post one to that user. The user id comes from the host activity's friendId extra. onCreateView
 * wires up the list and the write panel, then fetches the first five comments. Fetched pages
 * replace the list, while a successful post adds a local entry at the front.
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
import com.brasavia.closer.R;
import com.brasavia.closer.module.me.AnoComEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentMeCommentGuest extends BaseFragment implements View.OnClickListener {

    private View layoutView;

    RelativeLayout rl_comment_friend;

    Button btn_reply_comment;

    XXListView mLvComment;

    CommentListAdapter mComAdapter;

    List<AnoComEntity> anoListData = new ArrayList<AnoComEntity>();

    boolean mIsGuest = true;

    /**
     * Never advanced in this class; each fetch requests page 1.
     */
    int mPageNum = 1;

    static final int PAGE_SIZE = 5;

    String mUserId;

    RelativeLayout rl_write_comment;

    EditText et_comment_content;

    Button btn_write_comment;

    /**
     * onCreate reads isGuest back from the bundle built here, so instances need these arguments.
     */
    public static BaseFragment newInstance(int index, boolean isGuest) {
        BaseFragment f = new FragmentMeCommentGuest();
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
        // The user whose page hosts this tab, named by the host's "friendId" extra.
        mUserId = String.valueOf(getActivity().getIntent().getLongExtra("friendId", 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.md_me_fragment_comment, null);
        rl_comment_friend = (RelativeLayout) layoutView.findViewById(R.id.rl_comment_friend);
        btn_reply_comment = (Button) layoutView.findViewById(R.id.btn_reply_comment);
        btn_reply_comment.setOnClickListener(this);

        mLvComment = (XXListView) layoutView.findViewById(R.id.lv_comment);
        // The adapter renders anoListData directly, so later changes to that list need
        // notifyDataSetChanged to appear.
        mComAdapter = new CommentListAdapter(getActivity(), anoListData, mIsGuest);
        mLvComment.setAdapter(mComAdapter);

        rl_write_comment = (RelativeLayout) layoutView.findViewById(R.id.rl_write_comment);
        et_comment_content = (EditText) layoutView.findViewById(R.id.et_comment_content);
        btn_write_comment = (Button) layoutView.findViewById(R.id.btn_write_comment);
        btn_write_comment.setOnClickListener(this);

        // The fetch starts after the adapter exists because its listener refreshes the adapter.
        initCommentData();
        return layoutView;
    }

    void initCommentData() {
        // mUserId is the host's friendId as text; a missing extra gives 0, and "0" is then sent as
        // the id.
        Server.getAnonymityComment(comHttpListener, mPageNum, PAGE_SIZE, mUserId);
    }

    BasicHttpListener comHttpListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            // Each response fully replaces the shown comments; with an empty anonymityList the
            // list ends up empty.
            anoListData.clear();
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
            // Toggles the input panel; because isShown also checks ancestors, a panel inside a
            // hidden parent is set visible.
            if (rl_write_comment.isShown()) {
                rl_write_comment.setVisibility(View.GONE);
            } else {
                rl_write_comment.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    void submitComment(final String content) {
        // An empty field sends nothing and shows no dialog; any other text, even spaces, is posted
        // for mUserId.
        if (!"".equals(content)) {
            showLoadingDialog();
            Server.anonymityComment(submitListener, mUserId, content);
        }

    }

    BasicHttpListener submitListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            hideLoadingDialog();
            rl_write_comment.setVisibility(View.GONE);
            // The content is read again from the field at reply time rather than taken from the
            // submitted argument, and the field is then cleared.
            String content = et_comment_content.getText().toString();
            et_comment_content.setText("");
            AnoComEntity entity = new AnoComEntity();
            entity.setContent(content);
            entity.setFriendId(mUserId);

            // Inserting at the front keeps the newest post on top; this local entry carries only
            // the content and the friend id.
            anoListData.add(0, entity);
            mComAdapter.notifyDataSetChanged();

            CustomerToast.show("评论成功");
        }
    };
}
