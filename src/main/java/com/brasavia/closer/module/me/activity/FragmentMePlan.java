/*
 * Builds a day-grouped list of parties by chaining three server lists through one listener: the
 * after list, then the not-started list, then the before list. Each list is requested when the
 * previous one returns fewer than PAGE_SIZE items. Entries get a formatted day and time and a flag
 * that hides repeated day headers. For the owner each page is cached in table tb_my_party and the
 * list is rebuilt from that table sorted by startDate; for a guest, pages are appended directly in
 * memory. The flags isAfterEnd, isPlanEnd and isDataEnd record how far the chain has gone.
 */
package com.brasavia.closer.module.me.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.me.MyPartyEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.views.XXListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMePlan extends BaseFragment {

    private View layoutView;

    XXListView mLvParty;

    PartyListAdapter adapter;

    List<MyPartyEntity> listData = new ArrayList<MyPartyEntity>();

    /**
     * Set once the after list returns a short page; from then on the listener's pages belong to
     * the later lists.
     */
    boolean isAfterEnd = false;

    /**
     * Set once the not-started stage returns a short page and the before list has been requested.
     */
    boolean isPlanEnd = false;

    /**
     * Set when the before stage also returns a short page, ending the chain.
     */
    boolean isDataEnd = false;

    /**
     * Advanced only for the owner after each cached page, and reset to 1 whenever the chain moves
     * to the next list.
     */
    int mPageNum = 1;

    boolean mIsGuest = true;

    static final int PAGE_SIZE = 5;

    public static BaseFragment newInstance(int index, boolean isGuest) {
        BaseFragment f = new FragmentMePlan();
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
        Logging.v("====pppplan=index:" + getIndex());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logging.v("====pppplan-==createview");
        layoutView = inflater.inflate(R.layout.md_me_fragment_plan, null);
        mLvParty = (XXListView) layoutView.findViewById(R.id.lv_party);
        adapter = new PartyListAdapter(getActivity(), listData);
        mLvParty.setAdapter(adapter);
        initPartyData();
        return layoutView;
    }

    /**
     * Picks the list for the current stage; on a new fragment isAfterEnd is false, so the after
     * list is requested first.
     */
    void initPartyData() {
        if (isAfterEnd) {
            Server.getPartyNotStartList(partyAfterListener, mPageNum, PAGE_SIZE);
        } else {
            Server.getPartyAfterList(partyAfterListener, mPageNum, PAGE_SIZE, null);
        }

    }

    BasicHttpListener partyAfterListener = new BasicHttpListener() {
        @Override
        public void onSuccess(JSONObject result) {

            List<MyPartyEntity> myPartyD = DataParse.parseArrayJson(MyPartyEntity.class, result, "data");
            try {
                // A guest's list is cleared only for the first page of the first list, so later
                // stages append below it.
                if (mIsGuest && mPageNum == 1 && !isAfterEnd) {
                    listData.clear();
                }

                List<ContentValues> cvList = new ArrayList<ContentValues>();
                Map<String, Object> dayMap = new HashMap<String, Object>();
                for (int i = 0; i < myPartyD.size(); i++) {
                    MyPartyEntity myP = myPartyD.get(i);

                    long startDate = myP.getStartDate();

                    Date dateNew = new Date(startDate);
                    // Day and time both come from the one startDate, so entries group by the
                    // calendar day on which they start.
                    String datex = DateUtils.formatDateToStringWithNull(dateNew, "yyyy-MM-dd");
                    String time = DateUtils.formatDateToStringWithNull(dateNew, "HH:mm");
                    myP.setTime(time);
                    myP.setDay(datex);
                    // Every entry is tagged with the logged-in user's id, which initPartyUI uses
                    // to read the cached rows back.
                    myP.setUserId(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
                    // Only the first entry of a day within this response keeps its header; dayMap
                    // is local, so in guest mode a day split across two responses shows its header
                    // twice.
                    if (dayMap.containsKey(datex)) {
                        myP.setShowTop(false);
                    }
                    listData.add(myP);

                    dayMap.put(datex, datex);
                    cvList.add(myP.toContentValues());

                }

                if (!mIsGuest) {
                    // The first page of the first list wipes the cached table; later pages and
                    // lists add to it.
                    if (mPageNum == 1 && !isAfterEnd) {
                        // 删除
                        DBHelper.deleteAllDate("tb_my_party");
                    }
                    // 缓存
                    DBHelper.execBatch("tb_my_party", MyPartyEntity.getAllColumn(), cvList);
                    // The page number grows before the short-page check below, which resets it to
                    // 1 when the chain moves to the next list.
                    mPageNum++;
                    // The owner's view is rebuilt from the table, replacing the entries just
                    // appended with the full cached set in startDate order.
                    initPartyUI();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (DBException e) {
                e.printStackTrace();
            }

            // A short page ends the current list and asks only for the remaining slots: an after
            // list of 3 asks the not-started list for 2. The check still compares with PAGE_SIZE,
            // so 2 of 2 counts as short and asks the before list for 3. A full page of 5 starts no
            // request here.
            if (myPartyD.size() < PAGE_SIZE) {
                // 已过聚会结束
                if (!isAfterEnd) {
                    isAfterEnd = true;
                    mPageNum = 1;
                    Server.getPartyNotStartList(partyAfterListener, mPageNum, PAGE_SIZE - myPartyD.size());

                } else if (!isPlanEnd) {
                    // 未开始的计划也结束了
                    isPlanEnd = true;
                    mPageNum = 1;
                    Server.getPartyBeforeList(partyAfterListener, mPageNum, PAGE_SIZE - myPartyD.size(), null);
                } else {
                    isDataEnd = true;
                }

            }

        }
    };

    /**
     * 从数据库读取当前用户的聚会列表并刷新界面
     */
    void initPartyUI() {
        try {
            // Rows are matched on the id stamped in onSuccess and ordered by startDate, so day
            // headers are worked out over the whole cache.
            List<HashMap<String, Object>> list = DBHelper.rawQuery("select * from tb_my_party where userId='"
                    + MSPreferenceManager.loadUserAccount().getUserId() + "' order by startDate");

            Map<String, Object> dayMap = new HashMap<String, Object>();
            listData.clear();
            for (int i = 0; i < list.size(); i++) {
                MyPartyEntity pe = new MyPartyEntity();
                pe.getFromDBObj(list.get(i));
                String day = pe.getDay();
                // The first row of each day shows the header; with two parties on one day, the
                // second gets showTop false.
                if (dayMap.containsKey(day)) {
                    pe.setShowTop(false);
                }
                listData.add(pe);
                dayMap.put(day, day);
            }
        } catch (DBException e) {
            // If the query fails, the list may be left cleared or partly filled, and the adapter
            // is still refreshed below.
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }
}
