/*
 * Holds app-wide constant values shared across modules: broadcast action strings, preference and
 * intent keys, numeric type codes for activities, messages, verification and gender, string status
 * codes, update intervals, and a map from user status codes to display names.
 */
package com.brasavia.closer;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 常量
 * 
 */
public class Constants {

    /**
     * Broadcast actions are matched as exact strings. Some use the "com.brasavia.close" prefix and
     * others "com.brasavia.closer", so copy a value verbatim rather than rebuilding it from the name.
     */
    public static final String ACTION_FINISH_LOGIN = "com.brasavia.close.action.login";
    /**
     * These five, like ACTION_FINISH_LOGIN above, all carry the "com.brasavia.close" prefix;
     * ACTION_FINISH_LOGINUOT also drops the ".action" segment.
     */
    public static final String ACTION_FINISH_SIGN_IN = "com.brasavia.close.action.signin";
    public static final String ACTION_SIGN_IN_SUCCEED = "com.brasavia.close.action.signinsucceed";
    public static final String ACTION_FINISH_REGISTER = "com.brasavia.close.action.register";
    public static final String ACTION_FINISH_RESETPWD = "com.brasavia.close.action.resetpwd";
    public static final String ACTION_FINISH_LOGINUOT = "com.brasavia.close.loginout";

    public static final String ACTION_UPDATE_PHOTO_SUCCEED = "com.brasavia.close.updatephoto";

    /**
     * This one uses the "com.brasavia.closer" prefix while its refresh partner below uses
     * "com.brasavia.close.action", so the two share no common prefix to match on.
     */
    public static final String ACTION_MAIN_ACTIVITY_TIP = "com.brasavia.closer.main.activitytip";
    public static final String ACTION_FLESH_ACTIVITY_TIP = "com.brasavia.close.action.main.activitytipflesh";

    public static final String ACTION_FINISH_APARTY = "com.brasavia.close.action.aparty";
    public static final String ACTION_FINISH_APARTYDETAIL = "com.brasavia.close.action.apartydetail";

    public static final String ACTION_UPDATE_DYNAMIC = "com.brasavia.close.action.addcommentsucceed";// 动态 评论

    public static final String ACTION_LAUNCH_DYNAMIC_SUCCEED = "com.brasavia.close.action.launchdynamicsucceed";

    public static final String ACTION_USER_EXIT = "com.brasavia.closer.userexit";

    /**
     * A plain key, not a broadcast action, despite sitting among the action strings.
     */
    public static final String DYNAMIC_ABOUT_ME_NUM = "dynamicAboutMeNum";
    
    /**
     * This group of invite and push actions uses just "com.brasavia." with neither close nor
     * closer.
     */
    public static final String ACTION_PUSH_INVITE = "com.brasavia.push.invite";

    public static final String ACTION_INVITE_GATHER = "com.brasavia.invite.gather";

    public static final String ACTION_INVITE_CLEAR = "com.brasavia.invite.clear";
    
    public static final String ACTION_PERSON_NAME_UPDATE = "com.brasavia.close.action.person.name.update";

    public static final String ACTION_PUSH_ACCEPT = "com.brasavia.push.accept";

    public static final String ACTION_INVITE_ACCEPT = "com.brasavia.invite.accept";// 接收

    public static final String ACTION_INVITE_FINISH = "com.brasavia.invite.finish";

    public static final String ACTION_INVITER_NEW = "com.brasavia.inviter.new";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String APP_IS_FIRST_OPEN = "isFirstOpen";

    public static final String ACTION_INVITER_GETOUT = "com.brasavia.invite.getout";

    public static final String ACTION_MAIN_SELETED_FRIENDS = "com.brasavia.close.action.selectedfriends";
    public static final String SELECTED_NUM_OF_FRIEND = "selectedNumOfFriend";

    public static final String TIP_OF_MAIN_ME = "tipOfMainMe";
    public static final String IS_ONCE_FRIEND_REFRESH = "tipOffOnceFriend";
    public static final String ACTION_GET_ONCE_A_FRIEND = "com.brasavia.closer.main_2.onceafriendserver";
    
    public static final String ACTION_FLESH_ONCE_A_FRIEND = "com.brasavia.closer.module.main_2.avt.flesh";
    
    public static final String ACTION_FLESH_TWO_DEGRESS = "com.brasavia.closer.module.fleshtwodegress";
    
    
    public static final String ACTION_TIPS = "com.brasavia.closer.main_2.tips";
    
    public static final String ACTION_MAIN_BOTTOM_OPERATE= "com.brasavia.close.action.bottomoperate";
    
    public static final String ACTION_MAIN_BOTTOM_STATE = "com.brasavia.close.action.bottomstate";

    public static final String TIP_OF_ME_MY_FRIEND = "tipOfMeMyFriend";
    
    public static final String TIP_OF_ANONYMITY = "tipOfAnonymity";
    
    public static final String ACTION_FLESH_ANOYMITY = "com.brasavia.close.action.flesh.anoymity";
    
    public static final String ACTION_ANOYMITY_RED = "com.brasavia.close.action.anoymity.red";
    
    public static final String ACTION_ANOYMITY_TRUE_UPDATE = "com.brasavia.close.action.anoymity.true.update";
    
    public static final String ACTION_ANOYMITY_UPDATE = "com.brasavia.close.action.anoymity.update";
    
    public static final String TIP_OF_USER_POSITION = "userPosition";
    
    public static final String TIP_OFF_MESSAGE_NUM = "tipOffMessageNum";
    
    public static final String ITEM_ADAPTER_TYPE_GATHER = "gather";
    
    public static final String ITEM_ADAPTER_TYPE_CHAT = "chat";
    
    /**
     * Not a compile-time constant: it is computed by ServerConfig.url when Constants is first
     * initialized, so unlike the literal strings it is read at run time rather than copied into
     * calling classes.
     */
    public static final String WEB_URL = com.brasavia.closer.network.ServerConfig.url("http://www.app-home.example");
    
    public static final String ACTION_FLESH_MY_FRIEND = "com.brasavia.close.action.flesh.myfriend";
    
    public static final String ACTION_FLESH_MARK_NUM = "com.brasavia.closer.module.fleshmarknum";
    public static final String TIP_OF_SELECT_STATE = "selectStateTip";
    
    public static final String ACTION_SELECT_BUSY_STATE = "com.brasavia.closer.module.selectbusyState";
    public static final String TIP_OF_BUSY_STATE = "selectBusyTip";
    
    public static final String ACTION_FLESH_ONCE_OF_TIME_OUT = "com.brasavia.closer.module.timeout";
    //刷新活动列表控件
    public static final String ACTION_REFRESH_LANUCH = "com.brasavia.closer.party.lanuch";
    public static final String ACTION_REFRESH_JOININ = "com.brasavia.closer.party.joinin";
    public static final String ACTION_REFRESH_ACTIVITY_SET = "com.brasavia.closer.party.set";
    
    //活动状态
    public static final int ACTIVITY_TYPE_OUTDATE = 1;//已过期
    /**
     * Activity state codes run 1 to 6 with no gaps, the outdated state above being 1.
     */
    public static final int ACTIVITY_TYPE_STARTED = 2;//已开始
    public static final int ACTIVITY_TYPE_STARTING = 3;//进行中
    public static final int ACTIVITY_TYPE_AGAIN = 4;//重新发布
    public static final int ACTIVITY_TYPE_WAIT = 5;//等待未开始
    public static final int ACTIVITY_TYPE_OVER = 6;//已结束
    

    /**
     * Praise and yes/no flags are strings, and both pairs use "1" and "0", so they are compared
     * with equals rather than as numbers.
     */
    public static final String TYPE_PRAISE_ADD = "1";
    public static final String TYPE_PRAISE_CANCLE = "0";
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";

    /**
     * Origin codes 0 to 2 overlap the auth-code values 0 and 1 below, so an int alone does not say
     * which set it belongs to.
     */
    public static final int FROM_REGISTER = 0;
    public static final int FROM_FIRSE_SET_PWD = 1;
    public static final int FROM_FORGET_PWD = 2;

    public static final int AUTH_CODE_REGISTER = 0;
    public static final int AUTH_CODE_SETPWD = 1;

    /**
     * Intervals are in milliseconds: 10*60*1000 gives 600,000 ms here, and the hourly full update
     * below gives 3,600,000 ms.
     */
    public static final long ADD_UPDATE_TIME_INTERVAL = 10 * 60 * 1000; // 10min
                                                                        // 增量更新
    public static final long FULL_UPDATE_TIME_INTERVAL = 60 * 60 * 1000;// 1h

    /**
     * 6*60*60*1000 is evaluated in int and gives 21,600,000 ms, six hours; it fits below the int
     * limit of 2,147,483,647, but a product above that limit would wrap before being widened to
     * long.
     */
    public static final long CHECK_ADDRBOOK_TIME_INTERVAL = 6 * 60 * 60 * 1000;

    public static final int INTENT_SINGLE_CHAT_ONE = 115;
    public static final int INTENT_SINGLE_CHAT_TWO = 116;
    
    public static final String GROUP_USERNAME = "item_groups";
    
    /** 广播接tify intent 常量 ---start        */
    
    /**  参数 key：TYPE value: 类型      */
    public static final String MESSAGE_TYPE_FRIEND = "friend" ; //好友
    /**
     * These string message types share a name prefix with the int MESSAGE_TYPE constants below but
     * are a separate set, so an int code like MESSAGE_TYPE_TXT never equals one of them.
     */
    public static final String MESSAGE_TYPE_DYNAMIC = "dynamic"; //动态
    public static final String MESSAGE_TYPE_ANONYMIC = "anonymity"; //匿名
    public static final String MESSAGE_TYPE_ACTIVITY = "activity"; //活动
        
    /**广播  姓名身份 接收刷新消息   */
    public static final String BROADCAST_TRUE_MSG = "com.brasavia.closer.truemsg" ;
    /**  自定义 message 类型 */
    public static final int MESSAGE_TYPE_TXT = 1;
    public static final int MESSAGE_TYPE_TRUE = 2;//激活聊天的
//  匿名 类型 
    public static final int MESSAGE_TYPE_MOLEST = 102; //骚扰 (匿名)
    /**
     * Anonymous-chat codes: 102 to 106 are the base kinds, followed by send and received variants.
     */
    public static final int MESSAGE_TYPE_DICE = 103; //匿名
    public static final int MESSAGE_TYPE_ROCK = 104; //匿名
    public static final int MESSAGE_TYPE_ASK= 105; //匿名
    public static final int MESSAGE_TYPE_ANSWER = 106;
    //发
    public static final int MESSAGE_TYPE_DICE_SEND = 107;
    /**
     * Send codes are odd and each is followed by its received code: dice 107 and 108, rock 109 and
     * 110, ask 111 and 112, answer 113 and 114.
     */
    public static final int MESSAGE_TYPE_ROCK_SEND = 109;
    public static final int MESSAGE_TYPE_ASK_SEND = 111;
    public static final int MESSAGE_TYPE_ANSWER_SEND = 113;
    
//    接收发
    public static final int MESSAGE_TYPE_DICE_RECEIVED = 108;
    public static final int MESSAGE_TYPE_ROCK_RECEIVED = 110;
    public static final int MESSAGE_TYPE_ASK_RECEIVED = 112;
    public static final int MESSAGE_TYPE_ANSWER_RECEIVED = 114;
    
    
    /** 广播接受 intent 常量 ---end        */

    public static final String USER_STATUS_TWO = "two"; 
    /**
     * Every status here has a display name in userStatusNameMap except USER_STATUS_TWO, whose
     * lookup returns null.
     */
    public static final String USER_STATUS_BLACK = "black";  //黑名单
    public static final String USER_STATUS_INVITE = "invite";  //邀请
    public static final String USER_STATUS_ADD = "add";   //添加
    public static final String USER_STATUS_WAIT = "wait";//等待验证
    public static final String USER_STATUS_ADDED = "added";//已添加
    public static final String USER_STATUS_ACCEPT = "accept";//已接受
    public static final String USER_STATUS_YES = "yes";  //需要验证
    public static final String USER_STATUS_NO = "no";  //无需验证
    
    
    /**
     * SMS purpose codes reuse 0 and 1, the same values as AUTH_CODE_REGISTER and AUTH_CODE_SETPWD.
     */
    public static final int TYPE_SMS_VALID_REGISTER = 0;//注册
    public static final int TYPE_SMS_VALID_PASSGET = 1;//找回密码
    
    /**
     * Gender flags are ints, unlike the string flags "1" and "0" above.
     */
    public static final int FLAG_GENDER_MALE = 1; //男
    public static final int FLAG_GENDER_FEMALE = 0; //女
    
    
    public static final String FRIEND_VERSION_INIT = "0"; //初始化的好友 版本
    
    /**
     * Anonymity states are the strings "1", "2" and "3", not ints.
     */
    public static final String ANONYMITY_STATE_NONE = "1"; //初始
    
    public static final String ANONYMITY_STATE_TRUE = "2"; //暴露姓名
    
    public static final String ANONYMITY_STATE_BULLSHIT = "3"; //屏蔽处理
    
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    
    public static final int GROUPCHAT_INTNET_TYPE_NORMAL = 0; //正常开启群聊界面的
    /**
     * NOTIFI and MSGLIST both hold 1, so code comparing an intent type against these constants
     * cannot tell those two entry points apart.
     */
    public static final int GROUPCHAT_INTNET_TYPE_NOTIFI = 1; //信息中心进去的
    public static final int GROUPCHAT_INTNET_TYPE_MSGLIST = 1; //聊天消息界面进入
    public static final String BUSY_STATUS_BUSY = "busy";// 忙
    public static final String BUSY_STATUS_FREE = "free";// 空闲
    
    
    /**
     * An anonymous HashMap subclass filled by an instance initializer when Constants loads,
     * mapping each status code except "two" to its Chinese display label; the map is mutable, so a
     * put by any caller is seen by every other caller.
     */
    public static final Map<String, String> userStatusNameMap = new HashMap<String, String>() {
		// Needed because the anonymous subclass inherits HashMap's Serializable.
		private static final long serialVersionUID = 3956297917264291643L;

	{
        put(USER_STATUS_INVITE, "邀请");
        put(USER_STATUS_ADD, "添加");
        put( USER_STATUS_WAIT,"等待验证");
        put( USER_STATUS_ACCEPT,"已接受");
        put( USER_STATUS_ADDED,"已添加");
        put( USER_STATUS_BLACK,"黑名单");
        put( USER_STATUS_YES,"需要验证");
        put( USER_STATUS_NO,"无需验证");
        
    }};
    
    
    public static final String DB_NAME="closer.db";
    
}
