/*
 * Lets the user pick one of their activities and returns it to the caller with the result code
 * RESULT_CODE_OF_JUHUI. The list comes from MyJuHuiPresenter, first with a null key and then again
 * after every edit of the search box. Each time, an entry titled 不显示活动 is put at index 0 before
 * the adapter gets the list. Tapping that entry returns the result with no intent, and tapping any
 * other returns its id and subject.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.presenter.MyJuHuiPresenter;
import com.brasavia.closer.module.party.ActivityDetailEntity;
import com.brasavia.closer.views.XXListView;

import java.util.List;

/**
 * 选择聚会
 */
public class MyJuHuiAvt extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText mEtSearch;
    private XXListView mLvMyActivities;
    private MyJuHuiAdapter mJuHuiAdapter;
    private MyJuHuiPresenter mMyJuHuiPresenter;
    private List<ActivityDetailEntity> mActivityList;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        setContentView (R.layout.md_dynamic_my_activity);

        mMyJuHuiPresenter = new MyJuHuiPresenter (this);

        initUI ();

        initAdapter ();
    }

    @Override
    protected void onResume () {

        super.onResume ();
        mEtSearch.clearFocus ();
    }

    private void initUI () {

        showTopLeftBtn (0, 0);
        showTopTitle (R.string.str_dynamic_my_juhui);

        mEtSearch = (EditText) findViewById (R.id.et_search);
        mLvMyActivities = (XXListView) findViewById (R.id.lv_my_activities);
        // Both pulls are off because the list changes only through search edits.
        mLvMyActivities.setPullLoadEnable (false);
        mLvMyActivities.setPullRefreshEnable (false);

        mEtSearch.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count,
                                           int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {

                // Each edit reloads the list with the typed key and adds the placeholder again, so
                // data index 0 is always that entry.
                String searchKey = s.toString ().intern ();

                mActivityList = mMyJuHuiPresenter.getActivityList (searchKey);

                ActivityDetailEntity placeholderEntity = new ActivityDetailEntity ();
                placeholderEntity.setActivitySubject ("不显示活动");
                mActivityList.add (0, placeholderEntity);

                mJuHuiAdapter.setmActivityList (mActivityList);
                mJuHuiAdapter.notifyDataSetChanged ();
                // Selection goes back to the placeholder after each search, since the old index
                // may point at a different activity in the new list.
                mJuHuiAdapter.selectedAt (0);
            }
        });
    }

    private void initAdapter () {

        mActivityList = mMyJuHuiPresenter.getActivityList (null);

        ActivityDetailEntity placeholderEntity = new ActivityDetailEntity ();
        placeholderEntity.setActivitySubject ("不显示活动");
        mActivityList.add (0, placeholderEntity);

        mJuHuiAdapter = new MyJuHuiAdapter (this, mActivityList);
        mLvMyActivities.setAdapter (mJuHuiAdapter);

        mLvMyActivities.setOnItemClickListener (this);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        // List positions are one past data indexes because of the header row, so position 1 is the
        // placeholder, and its result carries no intent at all.
        if (position == 1) {

            setResult (LaunchDynamicAvt.RESULT_CODE_OF_JUHUI, null);
            finish ();
        } else {

            // For example, tapping position 3 marks and returns data index 2, the second real
            // activity.
            mJuHuiAdapter.selectedAt (position - 1);

            ActivityDetailEntity activityDetailEntity = mActivityList.get (position - 1);
            Intent intent = new Intent ();
            intent.putExtra ("activityId", activityDetailEntity.getActivityId ());
            intent.putExtra ("activitySubject", activityDetailEntity.getActivitySubject ());

            setResult (LaunchDynamicAvt.RESULT_CODE_OF_JUHUI, intent);

            finish ();
        }
    }
}
