/*
 * Shows the paged list of push messages about the user and handles accepting join requests from
 * it. Data flows from the presenter into onGetPushListSucceed, which fills mDynamicPushList, the
 * same list object the adapter reads, so adding to it and notifying is enough to redraw. Paging
 * keys on the last loaded item's id, while mPageNum only tells whether the next result starts a
 * fresh first page. Accept requests pass through mPositions in order, and each presenter result,
 * success or failure, consumes one entry.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.dynamic.presenter.IMyDynamicPresenter;
import com.brasavia.closer.module.dynamic.presenter.MyDynamicPresenterImpl;
import com.brasavia.closer.module.party.IMApi;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的动态(关于我的)
 */
public class MyDynamicAvt extends BaseActivity implements IMyDynamicView, AdapterView.OnItemClickListener {

    private XXListView mLvMyDynamic;
    private TextView mTvNoResult;
    private MyDynamicAdapter mDynamicAdapter;
    private List<DynamicPushEntity> mDynamicPushList;
    private IMyDynamicPresenter mDynamicPresenter;

    /**
     * 1 means the next result replaces the list; it grows by one for each non-empty page received.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;

    private final LinkedList<Integer> mPositions = new LinkedList<Integer>(); //同意申请的item位置，按请求顺序

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        setContentView (R.layout.md_dynamic_about_me);

        mDynamicPresenter = new MyDynamicPresenterImpl (this);

        initUI ();

        initAdapter ();

        search (mPageNum, mPageSize);
    }

    /**
     * 获取数据
     *
     * @param pageNum  页数
     * @param pageSize 每页条数
     */
    private void search (int pageNum, int pageSize) {

        // Later pages pass the tbId of the last loaded item as a string instead of a page number,
        // e.g. a last item with id 57 asks for messages starting from 57.
        if (pageNum == 1) {

            //读取消息列表,从最新开始
            mDynamicPresenter.getDynamicPush (null, pageSize);
        } else {

            //读取消息列表,从最后一条item的id开始
            int lastId = mDynamicPushList.get (mDynamicPushList.size () - 1).getTbId ();
            mDynamicPresenter.getDynamicPush (lastId + "", pageSize);
        }
    }

    private void initAdapter () {

        mDynamicPushList = new ArrayList<> ();
        mDynamicAdapter = new MyDynamicAdapter (this, mDynamicPushList);
        mLvMyDynamic.setAdapter (mDynamicAdapter);

        mLvMyDynamic.setPullLoadEnable (true);
        mLvMyDynamic.setPullRefreshEnable (true);

        mLvMyDynamic.setOnItemClickListener (this);

        mLvMyDynamic.setCanScroll (true);

        mLvMyDynamic.setXListViewListener (new XXListView.IXListViewListener () {

            @Override
            public void onRefresh () {

                // Refresh restarts at page one and turns loading more back on, since a short page
                // may have turned it off.
                mPageNum = 1;
                mLvMyDynamic.setPullLoadEnable (true);
                search (mPageNum, mPageSize);
            }

            @Override
            public void onLoadMore () {

                search (mPageNum, mPageSize);
            }
        });
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        //解决列表header的问题
        Intent intent = new Intent (this, SpecificDynamicAvt.class);
        // The list view's positions include a header row, so position 1 is mDynamicPushList item
        // 0.
        intent.putExtra ("topicId", mDynamicPushList.get (position - 1).getTopicId ());
        intent.putExtra ("from", SpecificDynamicAvt.FROM_DYNAMIC_ABOUT_ME);
        startActivity (intent);
    }

    private void initUI () {

        showTopLeftBtn (0, 0);
        showTopTitle (R.string.str_dynamic_about_me);

        mTvNoResult = (TextView) findViewById (R.id.tv_no_result);
        mLvMyDynamic = (XXListView) findViewById (R.id.lv_my_dynamic);
        mLvMyDynamic.setEmptyView (mTvNoResult);
    }

    @Override
    public void onGetPushListSucceed (List<DynamicPushEntity> pushEntityList) {

        // On a first page the old items are dropped before the new ones are added, so a refresh
        // replaces the list rather than appending to it.
        if (mPageNum == 1) {

            mDynamicPushList.clear ();
            mDynamicAdapter.notifyDataSetChanged ();
        }

        if (pushEntityList.size () > 0) {

            ++mPageNum;
            mDynamicPushList.addAll (pushEntityList);

            mDynamicAdapter.notifyDataSetChanged ();
        }

        // A page shorter than mPageSize means no more data: with size 10, a page of 7 turns off
        // pull-to-load. An empty page does too and leaves mPageNum unchanged.
        if (pushEntityList.size () < mPageSize) {

            mLvMyDynamic.setPullLoadEnable (false);
        }

        // Both indicators stop whichever gesture started the load.
        mLvMyDynamic.stopLoadMore ();
        mLvMyDynamic.stopRefresh ();
    }

    /**
     * 处理申请
     *
     * @param position 当前位置
     * @param activityId  聚会id
     * @param invitedId   申请人id
     */
    public void acceptActivityApply (int position, long activityId, long invitedId) {

        // Each pending acceptance is queued, so a second click before the first result arrives
        // keeps both; each result takes the oldest position.
        mPositions.add(position);
        mDynamicPresenter.acceptActivityApply (activityId, invitedId);
    }

    @Override
    public void onAcceptActivityApplySucceed () {

        Toast.makeText (this, "添加成功！", Toast.LENGTH_SHORT).show ();

        updateUIAndeDataBase ();
    }

    /**
     * 同意入聚之后的ui更新和数据库更新
     */
    private void updateUIAndeDataBase () {

        //ui
        DynamicPushEntity dynamicPushEntity = mDynamicPushList.get (mPositions.poll ());
        // The oldest queued position is the row of the earliest pending request, which matches
        // only if results arrive in request order. Setting the type to invited makes the adapter
        // draw the grey disabled button; the entity is then saved through the presenter, and the
        // applicant is invited into the activity's group chat.
        dynamicPushEntity.setType ("invited");
        mDynamicAdapter.notifyDataSetChanged ();
        //database
        mDynamicPresenter.updateDynamicPush (dynamicPushEntity);
        //将申请人邀请进入群聊
        IMApi.inviteUser (dynamicPushEntity.getGroupChatId (), new String[]{dynamicPushEntity.getInviterId ()});
    }

    @Override
    public void onAcceptActivityApplyFailure (int errCode, String errMsg) {

        // Drops the failed request's position so the next result still lines up with its own row.
        mPositions.poll ();
        Toast.makeText (this, errMsg, Toast.LENGTH_SHORT).show ();
        Log.i ("dynamic", "errCode=" + errCode + ";errMsg=" + errMsg);
    }
}
