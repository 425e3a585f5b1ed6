/*
 * Runs the app's main screen and starts its background work. onCreate reads the user id and the
 * login mode from the launch intent, then starts push, a contact service, chat presets and
 * location, and builds the two switchable content fragments and the user-status helper. After that
 * it registers the broadcast receivers, the chat SDK listeners and the delayed chat login. The
 * call order in onCreate matters: initUI creates mChangeStateHelp before initUserStatue uses it,
 * and initFragment must run before any status change reloads mJuHuiBarFragment. Both receivers
 * registered in onCreate are unregistered in onDestroy, and dbUtils is shared by the preset-saving
 * tasks and the new-message receiver.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.avt.ISingleChatView;
import com.brasavia.closer.module.chat.presenter.AllReplyEntity;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;
import com.brasavia.closer.module.chat.presenter.SingleChatePresenterIml;
import com.brasavia.closer.module.chat.presenter.TextMessageUtil;
import com.brasavia.closer.module.chat.util.SecondState;
import com.brasavia.closer.module.chat.util.UpdateChatState;
import com.brasavia.closer.module.dynamic.AddressEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.main.InviteMessage;
import com.brasavia.closer.module.main.PushMessage;
import com.brasavia.closer.module.main_2.presenter.MainPresenterImpl;
import com.brasavia.closer.module.main_2.presenter.UpdateOnceAFriendPresente;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.person.avt.MyFriendAvt;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.service.ContactUpdateService;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.LocationUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.Md5Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 主Activity
 */
public class MainAvt extends BaseActivity implements View.OnClickListener, IMainView,ISingleChatView {

    /**
     * Values for the LOGIN_STATE intent extra: LOGIN for a full login and LOGIN_QUICK for a quick
     * one; a missing extra is read as LOGIN.
     */
    public static final int LOGIN = 1;
    public static final int LOGIN_QUICK = 2;
    public static final String LOGIN_STATE = "loginState";
    /**
     * Cached in onCreate and read again by checkPhoneBookUpdate, where a full login forces the
     * address-book scan.
     */
    int loginState;
    /**
     * 显示钟的相关状态*
     */
    private ChangeStateHelp mChangeStateHelp;
    /**
     * 底部View辅助类*
     */
    private OnceAFriendBottomHelp mOnceAFriendBottomHelp;
    /**
     * Master switch between the two content fragments; both radio buttons only set this box, so
     * all switching runs through its change listener.
     */
    private CheckBox mCbJuHuiOrJuHuiBar;
    private RadioButton mRbJuHuiBar;
    private RadioButton mRbJuHui;


    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * never exits.
     */
    private long mExitTime;
    private Context mContext;
    private LinearLayout mLayoutBottom;
    private Button mBtnSmallBell;
    private Button mBtnAddMore;
    /** 已有保存的用户状态时，在onResume中加载好友列表 **/
    private boolean neededInitData;

    private FragmentJuHuiBar mJuHuiBarFragment;
    private FragmentParty mJuHuiFragment;
    private MainPresenterImpl mainPresenter;
    private ImageView mIvBellTip;

    /**
     * Account id loaded once in onCreate; it keys the per-user preferences and the chat-state
     * rows.
     */
    private long userId;
    LocationUtils locationUtils;
    /**
     * Local database shared by the preset-saving tasks and the new-message receiver, so it must
     * exist before intSingleChatData starts those requests.
     */
    DbUtils dbUtils;

    /**
     * Builds the screen in a fixed order: account and intent data first, then network presets,
     * views, fragments, saved status, location and tips. Receivers and chat setup come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mainAvt", "onCreate");
        setContentView(R.layout.v2_md_main);
        mContext = this;

        userId = MSPreferenceManager.loadUserAccount().getUserId();
        loginState = getIntent().getIntExtra(LOGIN_STATE, LOGIN);
        // Created before intSingleChatData because the tasks that save the fetched replies write
        // through this instance.
        dbUtils = DbUtils.create(mContext,"closer.db");
        initFirstLoginData();
        intSingleChatData();
        // initUI must run before initUserStatue, which attaches its listener to the
        // mChangeStateHelp created here.
        initUI();
        initFragment();
        initUserStatue();
        initLocation();
        initTips();


        // Registered here and unregistered in onDestroy; the receiver touches mIvBellTip, so it
        // must come after initUI.
        mMainAvtReceiver = new MainAvtReceiver();
        mMainAvtReceiver.registerAction(this);
        initChatEasemob();
        checkPhoneBookUpdate();
    }


    /**
     * Creates mainPresenter, which later callbacks use. When the per-user flag is on, it also
     * picks the mark sync by login mode, then starts push, the contact service and the socket push
     * fetch.
     */
    private void initFirstLoginData() {
        mainPresenter = new MainPresenterImpl(this);
        // The flag key is the user id followed by "onceAFriend", e.g. "42onceAFriend" for user 42.
        String onceAFriendFlag = MSPreferenceManager
                .getStringValue(new StringBuilder(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId())).append("onceAFriend").toString());
        if (onceAFriendFlag != null && "1".equals(onceAFriendFlag)) {
        	int loginState = getIntent().getIntExtra(LOGIN_STATE, LOGIN);
        	if(loginState == LOGIN){
                // A full login fetches the whole mark list, while a quick login only asks whether
                // marks may be updated; any other login value skips both.
                new UpdateOnceAFriendPresente(this).getMarkList();
            }
        	else if(loginState == LOGIN_QUICK){
        		 new UpdateOnceAFriendPresente(this).canUpdateMark();
        	}
        }


        /**初始化推送**/
        initJPush();
        /**初始化后台自启动的服务**/
        Intent service = new Intent(this, ContactUpdateService.class);
        this.startService(service);
        /**初始化套接字推送**/
        new PushMessage().getPushMessage(this);

    }
    /**
     * Fetches the quick-reply and true-word presets; results come back through getFastReplySuccess
     * and getTrueWordSuccess, which store them in dbUtils.
     */
    public void intSingleChatData(){
        singleChatPresenter = new SingleChatePresenterIml(mContext,this);
        singleChatPresenter.getFastReply();
        singleChatPresenter.getTrueWord();
    }

    @SuppressWarnings("unused")
    private void showGetLoginRewardDialog() {
        String currentDay = DateUtils.getCurrtDoneTimeString("yyyyMMdd");
        String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        String lastLoginDay = MSPreferenceManager.getStringValue(new StringBuilder(String.valueOf(userId)).append("lastLoginDay").toString());
    }





    /**
     * Announces an accepted invitation with two broadcasts, one for the acceptance and one for a
     * new gathering, so other screens can refresh.
     */
    @Override
    public void updateGather() {
        System.out.println("接受邀请，添加好友");
        Intent uAccept = new Intent("com.brasavia.invite.accept");
        sendBroadcast(uAccept);
        Intent uNewGather = new Intent("com.brasavia.inviter.new");
        sendBroadcast(uNewGather);
    }

    /**
     * Resumes push delivery and binds this device to the user id as its push alias, with no tags;
     * the outcome arrives in mTagsCallback.
     */
    public void initJPush() {
        String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        JPushInterface.resumePush(this);
        JPushInterface.setAliasAndTags(this, userId, null, mTagsCallback);
    }

    private void initUI() {

        mBtnSmallBell = (Button) findViewById(R.id.btn_small_bell);
        mBtnAddMore = (Button) findViewById(R.id.btn_add_more);
        mIvBellTip = (ImageView) findViewById(R.id.iv_bell_tip);


        mRbJuHuiBar = (RadioButton) findViewById(R.id.rb_juhui_bar);
        mRbJuHui = (RadioButton) findViewById(R.id.rb_juhui);
        mCbJuHuiOrJuHuiBar = (CheckBox) findViewById(R.id.cb_juhui_or_juhui_bar);

        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // The status helper owns the state views and is needed by both the checkbox listener and
        // initUserStatue.
        mChangeStateHelp = new ChangeStateHelp(this, findViewById(R.id.layout_change_state));




        mBtnSmallBell.setOnClickListener(this);
        mBtnAddMore.setOnClickListener(this);

        // When the box is checked, the party fragment is shown and the bar fragment and status
        // panel are hidden; when unchecked, the reverse happens. The radio buttons are kept as a
        // mirror of the box.
        mCbJuHuiOrJuHuiBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isHui) {

                mRbJuHui.setChecked(isHui);
                mRbJuHuiBar.setChecked(!isHui);

                if (isHui) {
                    // The party fragment is created lazily on the first check; adding it already
                    // shows it, so the next call only hides the bar fragment.
                    if (mJuHuiFragment == null) {
                        mJuHuiFragment = new FragmentParty();
                        addFragmentTo(mJuHuiFragment, R.id.layout_content);
                        showOrHideFragment(null, mJuHuiBarFragment);
                        mJuHuiBarFragment.hideFragment();
                        mChangeStateHelp.hideState();

                    } else {
                        showOrHideFragment(mJuHuiFragment, mJuHuiBarFragment);
                        mJuHuiBarFragment.hideFragment();
                        mChangeStateHelp.hideState();
                    }
                } else {
                    // The party fragment may still be null if it was never opened;
                    // showOrHideFragment skips a null argument.
                    showOrHideFragment(mJuHuiBarFragment, mJuHuiFragment);
                    mJuHuiBarFragment.showFragemnt();
                    mChangeStateHelp.showState();
                }
            }
        });


        // Unchecking the box triggers its listener only when the state actually changes, so
        // tapping the selected radio again does nothing.
        mRbJuHuiBar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mCbJuHuiOrJuHuiBar.setChecked(false);

            }
        });

        mRbJuHui.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mCbJuHuiOrJuHuiBar.setChecked(true);
            }
        });

        //底部View辅助
        initLayoutBottom();
    }

    private void initLayoutBottom() {
        mOnceAFriendBottomHelp = new OnceAFriendBottomHelp(this, mLayoutBottom);

    }

    /**
     * Looks fragments up by class-name tag first so that, after the activity is recreated,
     * existing fragments are reused instead of added twice. Only the bar fragment is created here;
     * the party fragment waits for the checkbox.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mJuHuiFragment = (FragmentParty) fm.findFragmentByTag(FragmentParty.class.getName());
        mJuHuiBarFragment = (FragmentJuHuiBar) fm.findFragmentByTag(FragmentJuHuiBar.class.getName());
        if (mJuHuiBarFragment == null) {
            mJuHuiBarFragment = new FragmentJuHuiBar();
            addFragmentTo(mJuHuiBarFragment, R.id.layout_content);
        }
    }

    /**
     * Restores the saved user status or asks for one, and wires status changes to the server,
     * local preferences and the friend list.
     */
    private void initUserStatue() {
        UserAccount account = MSPreferenceManager.loadUserAccount();
        // Status is stored per user under "<id>_userStatus", e.g. "42_userStatus".
        final String statusKey = new StringBuilder(String.valueOf(account.getUserId()))
                .append("_userStatus")
                .toString();


        // Each status change requests the friend increment, saves the new status, sends it to the
        // server and reloads the bar fragment's friend list for that status.
        mChangeStateHelp.setmStatusChangeListener(new ChangeStateHelp.StatusChangeListener() {
            @Override
            public void onStatusChangeListener(int status) {
                new UpdateOnceAFriendPresente(MainAvt.this).getOnceAFriendIncreament();
                MSPreferenceManager.saveValue(statusKey, status);
                mainPresenter.updateUserStatus(status);
                mJuHuiBarFragment.initFriendList(status);
            }
        });


        int userStatus = MSPreferenceManager.getIntValue(statusKey);
        // A stored 0 means no status was chosen yet, so the helper plays its prompt animation;
        // otherwise the saved status is applied and the list load waits for onResume.
        if (userStatus == 0) {
            mChangeStateHelp.startAnimation();
        } else {
            mChangeStateHelp.initStatus(userStatus);
            neededInitData = true;
        }
    }

    /**
     * Runs the deferred friend-list load once, then tells the chat SDK and push service that the
     * app is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mainAvt", "onResume");
        // The flag is cleared first, so later resumes do not reload the list; after that, status
        // changes reload it through the listener.
        if (neededInitData) {
            neededInitData = false;
            // 按已保存的状态加载好友列表
            mJuHuiBarFragment.initFriendList(mChangeStateHelp.getUserStatus());
        }

        EMChatManager.getInstance().activityResumed();
        JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_small_bell:
                turnToMessageAvt();
                break;

            case R.id.btn_add_more:
                startActivity(new Intent(this, MyFriendAvt.class));
                break;
        }
    }

    /**
     * Clears both the bell flag and the message count before opening the message screen, so
     * initTips and the receiver start from no pending tips.
     */
    public void turnToMessageAvt() {
        MSPreferenceManager.saveBellTip(false);
        MSPreferenceManager.clearMsgTip();
        mIvBellTip.setVisibility(View.GONE);
        Intent intent = new Intent(this, MessageTipAvt.class);
        startActivity(intent);
    }

    /**
     * A back press needs a second press within 2000 ms to exit. For example, a press at 10000 ms
     * shows the hint; a press at 11500 ms (1500 ms later) exits, while one at 12500 ms only shows
     * the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Finishes the activity and also ends the whole process.
                finish();
                System.exit(0);
            }
            // Back presses are always consumed here, so the default back handling never runs.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //==================================Fragment handle
    private void addFragmentTo(Fragment fragment, int layoutId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The class name is used as the tag because initFragment finds fragments by that tag after
        // recreation.
        transaction.add(layoutId, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    private void removeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Applies show and hide in one transaction; either fragment may be null and is then skipped.
     */
    private void showOrHideFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (showFragment != null)
            transaction.show(showFragment);
        if (hideFragment != null)
            transaction.hide(hideFragment);
        transaction.commit();
    }

    /**
     * Logs and toasts the result of the alias binding from initJPush. Code 0 means success, 6002
     * is the timeout case named in its message, and any other code is logged as an error.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
            CustomerToast.show(logs);

        }
    };

    /**
     * Saves the mark count returned by the server into the stored account.
     */
    @Override
    public void onUpdateStateSucceed(int markNum) {
        UserAccount account = MSPreferenceManager.loadUserAccount();
        account.setMarkNum(markNum);
        MSPreferenceManager.saveUserAccount(account);
    }

    @Override
    public void onUpdateStateFailure(int errCode, String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        Log.d("main", "errMsg=" + errMsg);
    }

    /**
     * Undoes onCreate's registrations and lets both view helpers release their resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("mainAvt", "onDestroy");
        unregisterReceiver(ackMessageReceiver);
        unregisterReceiver(mMainAvtReceiver);
        hideLoadingDialog();
        mOnceAFriendBottomHelp.onDestroy();
        mChangeStateHelp.onDestroy();
    }



    /**
     * Starts a location search. The server's area is updated only when the found city code is
     * non-empty and differs from the one last saved for this user.
     */
    private void initLocation() {
        locationUtils = new LocationUtils(this);
        locationUtils.setmShowLocationListener(new LocationUtils.ShowLocationListener() {

            @Override
            public void showLocation(AddressEntity entity) {
            	// The last area code is stored per user, keyed by the plain user id, and reads as
            	// "" when absent.
            	String laseAreaCode = MSPreferenceManager.getLastLocaionAreaPreferences().getString(new StringBuilder(String.valueOf(userId)).toString(), "");
                areaCode = entity.getCityCode();
                // For example, a saved "010" and a new "021" send an update. areaCode keeps "021"
                // until httpListener saves it on success, so after a failed request the next
                // location retries.
                if(!"".equals(areaCode) &&!laseAreaCode.equals(areaCode)){
                	Server.updateUserArea(httpListener,entity);
                }
            }
        });

        locationUtils.startSearch();
    }

    /**
     * Shows the bell badge if either a bell tip or a message tip is pending, and copies each
     * pending tip into its matching section flag.
     */
    private void initTips() {
        if (MSPreferenceManager.getBellTip() || MSPreferenceManager.getMsgTip()) {
            mIvBellTip.setVisibility(View.VISIBLE);
        } else {
            mIvBellTip.setVisibility(View.GONE);
        }

        if (MSPreferenceManager.getBellTip()) {
            MSPreferenceManager.saveActivityTip(true);
        }

        if (MSPreferenceManager.getMsgTip()) {
            MSPreferenceManager.saveComminucateTip(true);
        }

    }


    //===============================================easemob
    private MainAvtReceiver mMainAvtReceiver;
    String TAG = "MainAvt";
    /**
     * Takes the chat SDK's ordered ack broadcast at priority 4 and aborts it, so lower-priority
     * receivers do not get it.
     */
    private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgid = intent.getStringExtra("msgid");
            abortBroadcast();

        }

    };

    /**
     * Logs in to the chat service with the user id as the username and the lowercase MD5 hex of
     * the phone number as the password; results are only logged.
     */
    public void initTestAccount() {

        UserAccount userAccount = MSPreferenceManager.loadUserAccount();
        String userId = String.valueOf(userAccount.getUserId());
        String userPhone = userAccount.getPhoneNumber();
        String MD5Phone = Md5Utils.MD5(userPhone).toLowerCase();
        EMChatManager.getInstance().login(userId, MD5Phone,
                new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "环信登陆成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        Log.e(TAG, "正在登陆环信。。。");
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        Log.e(TAG, "登陆失败");
                    }
                });

    }


    /**
     * Registers the connection, ack, group and contact listeners, marks the chat SDK as
     * initialised, and then logs in once the server-time request succeeds.
     */
    public void initChatEasemob() {

        //增加连接监听类
        EMChatManager.getInstance().addConnectionListener(
                new MyConnectionListener());
        //注册广播接收者
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        // Priority 4 places this receiver ahead of lower-priority receivers of the same ordered
        // broadcast.
        ackMessageIntentFilter.setPriority(4);
        registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

        //setContactListener监听联系人的变化等
        EMGroupManager.getInstance().addGroupChangeListener(new MyGroupChangeListener());

        // Contact events are only logged here.
        EMContactManager.getInstance().setContactListener(new EMContactListener() {

            @Override
            public void onContactAgreed(String username) {
                Log.e(TAG, "好友请求被同意");
            }

            @Override
            public void onContactRefused(String username) {
                Log.e(TAG, "好友请求被拒绝");
            }

            @Override
            public void onContactInvited(String username, String reason) {
                Log.e(TAG, "收到好友邀请");
            }

            @Override
            public void onContactDeleted(List<String> usernameList) {
                Log.e(TAG, "被删除时回调此方法");
            }

            @Override
            public void onContactAdded(List<String> usernameList) {
                Log.e(TAG, "增加了联系人时回调此方法法");
            }
        });

        // Called after the listeners are added, so events that arrive once the SDK is marked ready
        // find them in place.
        EMChat.getInstance().setAppInited();

        //从服务器获取时间成功后，登录环信
        Server.getSystemTime(new BasicHttpListener() {

            // The login runs on a new thread instead of the HTTP callback's thread; a failed time
            // request means no login.
            @Override
            public void onSuccess(JSONObject result) {
                new Thread() {
                    @Override
                    public void run() {
                        initTestAccount();
                    }
                }.start();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
            }

        });

    }

    /**
     * Reacts only to disconnects; connect and reconnect events do nothing.
     */
    private class MyConnectionListener implements ConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisConnected(String errorString) {
            // A disconnect message that contains "conflict" is treated as this account logging in
            // on another phone; any other message is logged as an unreachable server.
            if (errorString != null && errorString.contains("conflict")) {
                Log.e(TAG, "收到帐号在其他手机登录");
                Server.getSystemTime(new BasicHttpListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                    }

                });

            } else {
                Log.e(TAG, "连接不到聊天服务器");
            }
        }

        @Override
        public void onReConnected() {

        }

        @Override
        public void onReConnecting() {

        }

        @Override
        public void onConnecting(String progress) {

        }

    }

    /**
     * Handles group events: invitations and removals are handed to the UI thread, and an accepted
     * application is stored as a chat message.
     */
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

            boolean hasGroup = false;
            // The invitation is acted on only if the group is already in the SDK's local group
            // list; for an unknown group id it returns early.
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup) {
                return;
            }
            //接受邀请一旦更改，同时更改activity detail中参与人数和自己状态
            runOnUiThread(new getDetailRunnable(groupId, inviter));
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        /**
         * Runs on the UI thread because updateDbExit shows a toast.
         */
        @Override
        public void onUserRemoved(final String groupId, final String groupName) {

            runOnUiThread(new updateDbExit(groupId, groupName));
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        /**
         * Builds an application record marked BEAPPLYED from the applicant's data; it is only
         * logged.
         */
        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            Log.i(TAG, msg.toString());
        }

        /**
         * Creates a received group text message saying the accepter approved the application,
         * saves it to the local chat store and raises a new-message notification.
         */
        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            // A random UUID gives the locally made message its own id.
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
            //保存同意消息
            EMChatManager.getInstance().saveMessage(msg);
            //提醒新消息
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        }

    }



    /**
     * Pairs with the resumePush call in onResume to pause push while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    /**
     * Hands the fetched true-word list to a background task so the database write stays off the UI
     * thread.
     */
    @Override
    public void getTrueWordSuccess(List<AllTrueWordEntity> allTrueWordEntities) {

        //保存数据
        TrueWordTask trueWordTask = new TrueWordTask();
        trueWordTask.execute(allTrueWordEntities);
    }
    private SingleChatePresenterIml singleChatPresenter;
    /**
     * Saves the list given as its single parameter to dbUtils in the background; a DbException is
     * printed and the result is always null.
     */
    public class TrueWordTask extends AsyncTask<List<AllTrueWordEntity>, Integer, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(List<AllTrueWordEntity>... params) {

            try {
                dbUtils.saveAll(params[0]);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    @Override
    public  void getTrueWordFail(){

    }
    /**
     * Saves the fetched quick replies in the same way through FastReplyTask.
     */
    @Override
    public void getFastReplySuccess(List<AllReplyEntity> allTrueWordEntities) {

        //保存数据
        FastReplyTask trueWordTask = new FastReplyTask();
        trueWordTask.execute(allTrueWordEntities);
    }
    /**
     * Same as TrueWordTask, but for quick-reply entities.
     */
    public class FastReplyTask extends AsyncTask<List<AllReplyEntity>, Integer, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(List<AllReplyEntity>... params) {

            try {
                dbUtils.saveAll(params[0]);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    @Override
    public void getFastFailFail(){

    }

    /**
     * Receives the activity-tip, user-exit and chat new-message broadcasts; only the new-message
     * branch aborts the broadcast.
     */
    private class MainAvtReceiver extends BroadcastReceiver {
        public void registerAction(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brasavia.closer.main.activitytip");
            filter.addAction("com.brasavia.closer.userexit");
            filter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
            System.out.println(EMChatManager.getInstance().getNewMessageBroadcastAction());
            // Priority 4 lets this receiver abort the chat SDK's ordered new-message broadcast
            // before lower-priority receivers get it.
            filter.setPriority(4);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // intern() returns the pooled copy, so the == checks below match the interned string
            // literals.
            String action = intent.getAction().intern();
            // The activity-tip branch shows the badge only when a bell tip is already pending, but
            // it always sets the activity flag.
            if (action == "com.brasavia.closer.main.activitytip") {
                if (MSPreferenceManager.getBellTip()) {
                    mIvBellTip.setVisibility(View.VISIBLE);
                }
                MSPreferenceManager.saveActivityTip(true);
            } else if (action == "com.brasavia.closer.userexit") {
                finish();
            }else{
                //收到新消息：显示提示，并用广播通知更新ui
                //根据intent，获取message
                System.out.println("收到新消息-main");
                // A new message raises the message count, sets the chat tip, shows the badge,
                // increases the gathering count and tells other screens through
                // "com.brasavia.inviter.new".
                MSPreferenceManager.addMsgTip();
                MSPreferenceManager.saveComminucateTip(true);
                mIvBellTip.setVisibility(View.VISIBLE);
                String msgId = intent.getStringExtra("msgid");
                Log.i(TAG, msgId);
                // The message is looked up by the "msgid" extra; the chat partner comes from the
                // "from" extra and names the conversation.
                EMMessage message = EMChatManager.getInstance().getMessage(msgId);
                MSPreferenceManager.increaseCountForGather();
                Intent uNewGather = new Intent("com.brasavia.inviter.new");
                mContext.sendBroadcast(uNewGather);

                // 收到消息，表中无数据，增加数据信息
                String username = intent.getStringExtra("from");
                String msgid = TextMessageUtil.getMsgId(message);
                EMConversation conversation = EMChatManager.getInstance().getConversation(username);

                //更新second表中的数据
                final UpdateChatState mChatState = new UpdateChatState(dbUtils);

                //先判断second在数据库中是否存在，如果不存在，重新创建
                SecondState secondState = mChatState.findSecondState(String.valueOf(userId),username);
                // Makes sure a chat-state row exists for this user and partner before the updates
                // below use it.
                if(secondState == null){
                    mChatState.initSecondState(String.valueOf(userId),
                            username);
                }

                //当接受正式问句时候才作处理
                if(message.getType()==EMMessage.Type.TXT&&Constants.MESSAGE_TYPE_ANSWER==TextMessageUtil.parseMsgType(message)){
                    // Only text messages that parse as the answer type reach this block. The row
                    // is looked up in TrueMessageEntity by aq_id equal to the message's id.
                    try {
                        TrueMessageEntity messageEntity = dbUtils.findFirst(Selector.from(TrueMessageEntity.class)
                                .where("aq_id", "=", msgid));
                        // If no row exists, the message is converted and saved, then read back so
                        // the saved row is used. If a row exists, the message is removed from the
                        // chat conversation and kept only in the table.
                        if (messageEntity == null) {
                            messageEntity = TextMessageUtil.transferMsg(message);
                            dbUtils.save(messageEntity);
                            messageEntity = dbUtils.findFirst(Selector.from(TrueMessageEntity.class)
                                    .where("aq_id", "=", msgid));
                        }else{
                            conversation.removeMessage(message.getMsgId());
                        }
                            // Either way, the row is filled from the message, and only its amsg_id
                            // and answer columns are written back.
                            messageEntity =  TextMessageUtil.updateMsg(messageEntity,message);
                            //更新数据库
                            try {
                                dbUtils.update(messageEntity,"amsg_id","answer");

                            } catch (DbException e) {
                                e.printStackTrace();
                            }


                        //信息记录第二表second_state
                        //更新second表中的数据
                        mChatState.updateWaitAsk(String.valueOf(userId),username);
                        System.out.println("更新进度条--main");
                        // After the answer is stored, the waiting-question and heart progress for
                        // this partner are updated.
                        mChatState.updateHeart(String.valueOf(userId),username);

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only in the new-message branch.
                abortBroadcast();
            }
        }
    }
    /*
     *群聊邀请详情
     */
    class getDetailRunnable implements Runnable {

        /**
         * Group and inviter ids carried to the UI thread for the activity-detail request.
         */
        String groupId;
        String inviteId;

        public getDetailRunnable(String groupId, String inviteId) {
            this.groupId = groupId;
            this.inviteId = inviteId;
        }

        /**
         * Asks mainPresenter for the activity detail of the group invitation.
         */
        public void run() {
            Logging.v("groupId:" + this.groupId);
            mainPresenter.getActivityDetail(this.groupId, this.inviteId);
        }
    }

    /**
     * Carries the group name to the UI thread to tell the user they were removed from that group.
     */
    class updateDbExit implements Runnable {
        String groupId;
        String groupName;

        public updateDbExit(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        public void run() {
            //更新ui-提示
            CustomerToast.show("您已被移出群组 '" + groupName + "'");

        }
    }
    /**
     * 区域更新成功后保存本次区域码
     */
    private String areaCode = "";
    /**
     * On a successful area update, saves the areaCode last set by initLocation as this user's last
     * area.
     */
    BasicHttpListener httpListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result) {
            MSPreferenceManager.getLastLocaionAreaPreferences().edit().putString(new StringBuilder(String.valueOf(userId)).toString(), areaCode).commit();
        }
    };

    //登录时或距上次检查超过六小时，扫描更新通讯录
    void checkPhoneBookUpdate(){
        // Last scan time per user, kept in the "lastCheckAddrbook" preferences and keyed by the
        // plain user id.
        long lastTime =MSPreferenceManager.getSharePreferencesByName("lastCheckAddrbook").getLong(new StringBuilder(String.valueOf(userId)).toString(), 0L);

        // A missing timestamp reads as 0, so the first check always runs, and a full login runs it
        // regardless of time.
        if (loginState ==LOGIN ||System.currentTimeMillis()-lastTime>Constants.CHECK_ADDRBOOK_TIME_INTERVAL) {
        	// The contact scan runs on its own thread, so the UI thread is not held during it.
        	new Thread(new Runnable() {
				
				@Override
				public void run() {
					//手机通讯录的初始化
		            ContactApi.checkAndUpdateContact();
				}
			}).start();
        }


    }
}
