/*
 * Sets up the app-wide services when the process starts: configuration, the database helper, the
 * chat SDK, push, bitmap loading and sharing. onCreate stores the instance in static fields so
 * other code can reach the Application and its Context. Chat, push, bitmap and sharing setup run
 * only when getAppName resolves a name for the current pid. The chat notification listener saves
 * or updates answer messages in closer.db and advances the per-conversation chat state before it
 * returns the status bar text.
 */
package com.brasavia.closer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.chat.presenter.TextMessageUtil;
import com.brasavia.closer.module.chat.util.SecondState;
import com.brasavia.closer.module.chat.util.UpdateChatState;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.brasavia.closer.utils.XBitmapUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Iterator;
import java.util.List;

public class ContactApplication extends Application {
    /**
     * Set at the start of onCreate and handed out by getInstance, so it is null until onCreate has
     * run.
     */
    private static ContactApplication mApplication;
    /**
     * Assigned after the AppConfiguration and DBHelper setup; the chat callbacks below use it to
     * build intents and to open the database.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this ;
        AppConfiguration.appInitialize(this);
        DBHelper.getDBHelper(this);
        appContext = this ;
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // If no running process matches this pid, or its name cannot be resolved, onCreate stops
        // here and the chat, push, bitmap and sharing setup never runs.
        if (processAppName == null
                || processAppName.equals("")) {
            return ;
        }
        EMChat.getInstance().init(appContext);
        EMChat.getInstance().setDebugMode(false);
        EMChatOptions chatOptions = EMChatManager.getInstance()
                .getChatOptions();
        chatOptions.setAcceptInvitationAlways(false);
        // These preference values are read once here, so the options reflect the saved settings at
        // process start.
        chatOptions.setNotificationEnable(MSPreferenceManager.getSettingMsgNotification());
        chatOptions.setNoticeBySound(MSPreferenceManager.getSettingMsgSound());
        chatOptions.setNoticedByVibrate(MSPreferenceManager.getSettingMsgVibrate());
        chatOptions
                .setUseSpeaker(MSPreferenceManager.getSettingMsgSpeaker());
        chatOptions
                .setOnNotificationClickListener(new OnNotificationClickListener() {
                    
                    @Override
                    public Intent onNotificationClick(EMMessage message) {
                        Intent intent;
                        com.easemob.chat.EMMessage.ChatType chatType = message.getChatType();
                        if(chatType == EMMessage.ChatType.Chat){
                            intent = new Intent(appContext, SingleChatActivity.class);
                            intent.putExtra("userId", message.getFrom() );
                            intent.putExtra("intentType",1) ;
                        }else{
                            intent = new Intent(appContext, ActivityGroupChat.class);
                            intent.putExtra("groupChatId", message.getTo());
                            intent.putExtra("intentType",Constants.GROUPCHAT_INTNET_TYPE_NOTIFI) ;
                        }
                        return intent;
                    }
                });
        chatOptions
                .setNotifyText(new OnMessageNotifyListener() {
                    // 当app在后台的时候对接受到消息做处理，事实上仅仅上传到进度条中
                    @Override
                    public String onNewMessageNotify(EMMessage message) {
                        //更新进度相关代码，上传回答之后的进度
                        String userId = MSPreferenceManager.loadUserAccount().getUserId()+"";
                        // A new xUtils connection to closer.db is opened for each notified
                        // message.
                        DbUtils db = DbUtils.create(ContactApplication.appContext, "closer.db");//获的数据库连接
                        MSPreferenceManager.increaseCountForGather(); // 小助手收集一下
                        //接受到的消息来自哪里
                        String aq_id = message.getFrom();
                        // The local aq_id holds the sender. user_id is the value matched against
                        // the aq_id column of TrueMessageEntity.
                        String user_id = TextMessageUtil.getMsgId(message);
                        EMConversation conversation = EMChatManager.getInstance()
                                .getConversation(aq_id);
                        UpdateChatState mChatState = new UpdateChatState(db); //初始化
                        SecondState secondState = mChatState.findSecondState(userId + "", aq_id);
                        // Makes sure a SecondState row exists for this user and sender, so the
                        // wait and heart updates below have a row to change.
                        if (secondState==null){
                            mChatState.initSecondState(userId+"",aq_id);
                        }
                        if (message.getType() == EMMessage.Type.TXT) {
                            int mMsgType = TextMessageUtil.parseMsgType(message);
                            // Only MESSAGE_TYPE_ANSWER text messages touch the database. Any other
                            // type just produces the notification text.
                            switch (mMsgType) {
                                case Constants.MESSAGE_TYPE_ANSWER:
                                    TrueMessageEntity now_ask_message = null;
                                    try {
                                        //如果不为空，表示数据库已经有了这个问题
                                        now_ask_message = db.findFirst(Selector.from(TrueMessageEntity.class).where("aq_id", "=", user_id));
                                        // When no row exists, the converted message is saved and
                                        // then re-read with the same query, so the object passed
                                        // to updateMsg is the stored row. When a row already
                                        // exists, the message is removed from the SDK conversation
                                        // and its content is kept only through the database
                                        // update.
                                        if (now_ask_message == null) {
                                            //如果now_ask_message为空的话，那么查找的结果就是不存在的，那么消息一定是要存在了
                                            now_ask_message = TextMessageUtil.transferMsg(message);
                                            //转换后的消息类型存在的是 添加其他信息即可
                                            db.save(now_ask_message);
                                            now_ask_message = db.findFirst(Selector.from(
                                                    TrueMessageEntity.class).where("aq_id", "=",
                                                    user_id));
                                        }else{
                                            conversation.removeMessage(message.getMsgId());
                                        }
                                        //下面是重新讲接受到的消息做转换
                                        TrueMessageEntity mEnMessage = null;
                                        mEnMessage = TextMessageUtil.updateMsg(now_ask_message, message);//在这个方法里去修改教育状态（一定是教育的状态）
                                        // A failed update is only logged, and the wait and heart
                                        // state updates still run.
                                        try {
                                            // Only the amsg_id and answer columns are written
                                            // back.
                                            db.update(mEnMessage, "amsg_id", "answer"); //更新数据库的值
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }

                                        mChatState.updateWaitAsk(userId + "", aq_id);
                                        System.out.println("更新进度条--main");
                                        mChatState.updateHeart(userId + "", aq_id);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                        }

                        // The same text is returned for every message, whatever its type and
                        // whether the database work succeeded.
                        return "收到一条新消息";
                    }
                    //当有好多个新消息的时候，显示汇总的提示文字
                    @Override
                    public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
                            int messageNum) {
                        // With 2 senders and 5 messages this gives "2个好友，发来5条消息".
                        return fromUsersNum + "个好友，发来" + messageNum + "条消息";
                    }


                    @Override
                    public String onSetNotificationTitle(EMMessage message) {
                        //设置自定义status bar上显示的标题
                        return null;
                    }
                });
        JPushInterface.setDebugMode(false); 	//关闭debug模式
        JPushInterface.init(this);     		//初始化推送
        // 实例化xUtils bitmap 对象
        XBitmapUtil.initBitmapUtil(this);
        ShareSDK.initSDK(this);
    }

    /**
     * Returns null if it is called before onCreate has run.
     */
    public static ContactApplication getInstance() {
        return mApplication;
    }

    /**
     * Runs only if the Application object is ever garbage collected, and Java does not guarantee
     * that finalize is called.
     */
    @Override
    protected void finalize() throws Throwable {
        AppConfiguration.appRelease();
    }
    /**
     * check the application process name if process name is not qualified, then
     * we think this process is a trouble maker;
     * 
     * @param pID
     */
    private String getAppName(int pID) {
        // Returns the name of the running process whose pid matches and whose name also resolves
        // as an installed package, or null when no entry qualifies.
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    // The label is discarded. The call matters only because getApplicationInfo
                    // throws for a process name that is not a package name, so that entry is
                    // skipped and never returned.
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 该进程不属于已安装的应用，继续查找
            }
        }
        return processName;
    }
}
