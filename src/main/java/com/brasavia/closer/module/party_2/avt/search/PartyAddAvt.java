/*
 * Shows a three-tab screen for inviting people to the activity whose id arrives in the intent:
 * past party friends, phone contacts, and a sharing page. Selections live in static lists that the
 * tab fragments, the search screens and this activity all read, and the top-right confirm button
 * shows their count. Leaving a tab that still has selections asks first and clears them if the
 * user agrees. Confirming sends party friends to the presenter, or opens the SMS app for contacts.
 * Search screens report back through onActivityResult, which hands the picked item to the matching
 * fragment.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party_2.presenter.PartyAddPresenterImpl;
import com.brasavia.closer.module.share.avt.ShareHelper;
import com.brasavia.closer.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚会增加好友的窗口
 */
public class PartyAddAvt extends BaseActivity implements IPartyView {

    public static final String EXTRA_FRIEND_ID = "friendId";
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";//从通信录对象中带回的电话号码
    public static final int REQUEST_FOR_ONCE_SEARCH = 2;//请求聚会好友搜索结果
    public static final int REQUEST_FOR_PHONE_SEARCH = 1;//请求通讯录搜索结果
    public static final int FRIEND_COUNT = 19;
    public static final String ACTIVITY_ID = "activityId";
    public static final String FRIEND_IDS = "friendIds";
    /**
     * These lists are static, so they outlive any one activity instance and are shared with the
     * other search classes; onCreate clears the selected lists so a new screen never starts with a
     * stale selection.
     */
    public static List<OnceAFriendEntity> selectedOnceList = new ArrayList<OnceAFriendEntity>();//被选中的好友（只对聚会好友）
    public static List<PhoneAddrBookEntity> selectedPhoneList = new ArrayList<PhoneAddrBookEntity>();//选中的通信录电话列表
    public static List<OnceAFriendEntity> addedOnceList = new ArrayList<OnceAFriendEntity>();//新增的聚会好友列表
    public static List<PhoneAddrBookEntity> addedPhoneList = new ArrayList<PhoneAddrBookEntity>();//新增的通信录好友
    /**
     * Tab index: 0 is party friends, 1 is phone contacts, 2 is sharing. getSelectedCount,
     * showFragment, onTopRightClick and the switch listener all branch on this value.
     */
    private static int mCurrentIndex = 0;//当前显示的tab序号
    /**
     * Static so that the static resetTopRightBtn can relabel it; it is only assigned in initView,
     * so resetTopRightBtn must not run before this activity's onCreate.
     */
    private static Button topRight;//右上角确定按钮
    private FragmentJuHuiFromOnce mJuhuiFragment;
    private FragmentContact mContactFragment;
    private FragmentShares mShareFragment;
    private RadioGroup mRgFriend;
    private RadioButton mRbFree;
    private RadioButton mRbContact;
    private PartyAddPresenterImpl mPartyAddPresenterImpl;
    private long mActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_juhui_search);
        // The activity id must arrive as a decimal string extra; a missing or non-numeric value
        // makes parseLong throw and the screen fails to open.
        mActivityId = Long.parseLong(getIntent().getStringExtra(ACTIVITY_ID));
        mPartyAddPresenterImpl = new PartyAddPresenterImpl(this);
        selectedOnceList.clear();
        selectedPhoneList.clear();
        mCurrentIndex = 0;
        initView();
        initListener();
    }

    private void initView() {
        showTopLeftBtn(0, 0);
        topRight = showTopRightBtn(R.string.str_topright, 0);
        showTopTitle(R.string.str_addtile);
        mRgFriend = (RadioGroup) findViewById(R.id.rg_party_class);
        mRbFree = (RadioButton) findViewById(R.id.rbtn_free);
        mRbContact = (RadioButton) findViewById(R.id.rbtn_contact);
        // Only the first tab's fragment is added at start; the contact and share fragments are
        // created and added the first time their tab is chosen.
        mJuhuiFragment = new FragmentJuHuiFromOnce(getIntent().getStringExtra(FRIEND_IDS));
        addFragmentTo(mJuhuiFragment, R.id.layout_fragment);
    }

    private void initListener() {
        mRgFriend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // When false, checked-change events are ignored; cancel() uses it to restore the old
            // radio button without reopening the dialog.
            private boolean enable = true;
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                if(enable && canSwitchFragment()){
                    if (checkedId == R.id.rbtn_free) {
                        // showFragment must run before mCurrentIndex is updated, because it hides
                        // the fragment of the tab still recorded as current.
                        showFragment(mJuhuiFragment);
                        mCurrentIndex = 0;
                        //显示tab右边的确定按钮
                        if (!topRight.isShown())
                            topRight.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.rbtn_contact) {
                        //判断是否曾经添加过通讯录Fragment
                        if (mContactFragment == null) {
                            // Created once and then kept, so its state survives switching away and
                            // back; later switches only show or hide it.
                            mContactFragment = new FragmentContact(null);
                            addFragmentTo(mContactFragment, R.id.layout_fragment);
                        }
                        //切换当前fragment
                        showFragment(mContactFragment);
                        mCurrentIndex = 1;
                        //显示tab右边的确定按钮
                        if (!topRight.isShown())
                            topRight.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.rbtn_other) {
                        //判断是否曾经添加过分享FragmentShare
                        if (mShareFragment == null) {
                            mShareFragment = new FragmentShares(PartyAddAvt.this,mActivityId);
                            addFragmentTo(mShareFragment, R.id.layout_fragment);
                        }
                        //切换当前fragment
                        showFragment(mShareFragment);
                        mCurrentIndex = 2;
                        //影藏tab右边的确定按钮
                        if (topRight.isShown())
                            topRight.setVisibility(View.GONE);
                    }
                }else if(enable){
                    // Reached when the current tab still has selections; the switch only goes
                    // ahead if the user agrees to lose them.
                    DialogUtils.choiceNoTitle(PartyAddAvt.this, "尚未向好友发送邀请，离开当前页面将会清空选中的好友，是否继续？", new DialogUtils.DialogListerer() {
                        @Override
                        public void ok(String... params) {
                            if(mCurrentIndex == 0){
                                selectedOnceList.clear();
                                mJuhuiFragment.fleshUI();
                            }else if(mCurrentIndex == 1){
                                selectedPhoneList.clear();
                                mContactFragment.fleshUI();
                            }
                            // With the current tab's list now empty, canSwitchFragment returns
                            // true, so this re-entry performs the actual switch.
                            onCheckedChanged(null, checkedId);
                            resetTopRightBtn();
                        }

                        @Override
                        public void cancel() {
                            // setChecked below fires onCheckedChanged again; disabling the
                            // listener for that call stops the dialog from reappearing and keeps
                            // the tab unchanged.
                            enable = false;
                            if(mCurrentIndex == 0)
                                mRbFree.setChecked(true);
                            else if(mCurrentIndex == 1)
                                mRbContact.setChecked(true);
                            enable = true;
                        }
                    });
                }
            }

            // The switch is blocked only while the current tab's selection list is non-empty; the
            // share tab never blocks.
            private boolean canSwitchFragment(){
                boolean flag = true;
                if(mCurrentIndex == 0){
                    if(selectedOnceList.size() > 0)
                        flag = false;
                }else if(mCurrentIndex == 1){
                    if(selectedPhoneList.size() > 0)
                        flag = false;
                }else if(mCurrentIndex == 2)
                    flag = true;
                return flag;
            }
        });
    }

    /**
     * 重新刷新确定按钮信息
     */
    public static void resetTopRightBtn() {
        // For example, three selected contacts on tab 1 give the label 确定(3); the share tab always
        // yields 0, giving the plain label.
        int count = getSelectedCount();
        if (count == 0)
            topRight.setText("确定");
        else
            topRight.setText("确定(" + count + ")");
    }

    /**
     * 获取选中邀请的数量
     */
    public static int getSelectedCount() {
        if (mCurrentIndex == 0)
            return selectedOnceList.size();
        else if (mCurrentIndex == 1)
            return selectedPhoneList.size();
        return 0;
    }

    /**
     * 确定发送短信/邀请
     */
    @Override
    public void onTopRightClick(View view) {
        super.onTopRightClick(view);
        if(mCurrentIndex == 0){
            if(selectedOnceList.size() > 0) {
                //需要发送给聚会好友的参数
                StringBuilder friendIds = new StringBuilder();
                for (OnceAFriendEntity friend : selectedOnceList) {
                    // Ids are joined as "12,34," and the trailing comma is cut off below; the size
                    // check above keeps the builder non-empty, so the cut is always valid.
                    friendIds.append(friend.getFriendId()).append(",");
                }
                //发送邀请数据
                mPartyAddPresenterImpl.inviteFriend(mActivityId, friendIds.substring(0, friendIds.length() - 1));
            }
        }else if(mCurrentIndex == 1){
            if(selectedPhoneList.size() > 0){
                //拼接发送短信的参数
                StringBuilder phoneNumber = new StringBuilder();
                for(PhoneAddrBookEntity entity : selectedPhoneList){
                    // Numbers are joined with semicolons, so two numbers form a single smsto URI
                    // addressed to both recipients.
                    phoneNumber.append(entity.getPhoneNumber()).append(";");
                }
                //发送短信
                //给所有电话号码发送同一个短信
                Uri smsToUri = Uri.parse("smsto:" + phoneNumber.substring(0, phoneNumber.length() - 1));
                //用于发短信的隐式Intent
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "hi,好久没有聚一聚了,第一个就想到你了。来参加我的聚会吧！聚会地址:"+ShareHelper.getOtherActivityShareUrl(mActivityId));
                startActivity(intent);
                // The selection is cleared as soon as the SMS app is launched, whether or not the
                // user actually sends the message.
                selectedPhoneList.clear();
                PartyAddAvt.resetTopRightBtn();
                mContactFragment.fleshUI(); //刷新通讯录界面的数据
            }
        }
    }

    /**
     * 回调方法, 添加好友后响应
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data intent decide what happens; the result code is
        // not checked.
        if (data != null) {
            if (requestCode == REQUEST_FOR_PHONE_SEARCH) {
                mContactFragment.selected(data.getStringExtra(EXTRA_PHONE_NUMBER));
            } else if (requestCode == REQUEST_FOR_ONCE_SEARCH) {
                // A missing friend id extra arrives as 0.
                mJuhuiFragment.selected(data.getLongExtra(EXTRA_FRIEND_ID, 0L));
            }
        }
    }

    /**
     * 添加Fragment
     */
    private void addFragmentTo(Fragment f, int id) {
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        //添加Fragment
        transaction.add(id, f);
        //提交事务
        transaction.commit();
    }

    /**
     * 显示Fragment
     * @param f Fragment
     */
    private void showFragment(Fragment f){
        // Hides the fragment of the tab still marked current and shows f in one transaction; when
        // f is that same fragment, the transaction contains both a show and a hide for it.
        if(mCurrentIndex == 0)
            showOrHideFragment(f, mJuhuiFragment);
        else if(mCurrentIndex == 1)
            showOrHideFragment(f, mContactFragment);
        else if(mCurrentIndex == 2)
            showOrHideFragment(f, mShareFragment);
    }

    /**
     * 影藏并显示Fragment
     * @param showFragment 需要显示的Fragment
     * @param hideFragment 需要隐藏的Fragment
     */
    private void showOrHideFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment for a tab is null until that tab is first chosen, so each operation is
        // skipped when its fragment is null.
        if (showFragment != null)
            transaction.show(showFragment);
        if(hideFragment != null)
            transaction.hide(hideFragment);
        //提交事务
        transaction.commit();
    }

    /**
     * 邀请好友成功回调方法
     */
    @Override
    public void onInviteFriendSucceed(int repeatNum) {
        Toast.makeText(this,"已发送好友邀请！",Toast.LENGTH_SHORT).show();
        // After the server confirms the invite, the selection, label and list are reset, and a
        // broadcast is sent to receivers registered for this action.
        selectedOnceList.clear();
        resetTopRightBtn();
        mJuhuiFragment.fleshUI();
        Intent intent = new Intent();
        intent.setAction("com.brasavia.closer.party.set");
        sendBroadcast(intent);
    }

    /**
     * @param errCode 错误编码
     * @param errMsg  错误信息
     */
    @Override
    public void onInviteFriendFailure(int errCode, String errMsg) {
        Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
        Log.d("","errCode="+errCode+";errMsg="+errMsg);
    }
}
