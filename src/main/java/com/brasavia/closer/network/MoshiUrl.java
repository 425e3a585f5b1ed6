/*
 * Supplies the server base URL and, in UserInfo, the relative endpoint paths that the app
 * requests. The base is computed once, when the class initialises. Each path is a constant string
 * that begins with '/' and names no host, so a full URL needs a base in front of it. Paths ending
 * in '/' suit MoshiClient.runHttpGet, which appends each extra argument followed by '/'.
 */
package com.brasavia.closer.network;

/**
 * The token header is added only by MoshiClient's Auth methods, which the caller chooses; nothing
 * matches that choice to whether a path contains /auth/ or /pass/.
 */
public class MoshiUrl {
    /**
     * Computed during static initialisation by passing a fixed default to ServerConfig.url, so the
     * value is whatever that call returns, not necessarily the literal. A method call is not a
     * compile-time constant, so other classes read this field at run time instead of inlining it,
     * and it keeps its first value for the life of the process.
     */
    public static final String SHARE_BASE_URL = ServerConfig.url("http://www.app.example");
    /**
     * Holds the same string as SHARE_BASE_URL, so code using either field reaches the same host.
     * Giving them different values means changing this initialiser.
     */
    public static final String BASE_URL       = SHARE_BASE_URL;
    /**
     * Interface fields are implicitly public static final, so each path is a compile-time constant
     * copied into the classes that use it, and changing one means rebuilding them. The first
     * segment picks the service, and several operations exist under two: JH_user_save_img under
     * /personal (userHeadImg) and /addressbook (saveUserImg), and likewise JH_user_password and
     * JH_user_update. Paths ending in '/' take trailing segments: searchFriend with "bob" through
     * runHttpGet gives ".../JH_username_search/bob/", while getGolds with 3 would give
     * ".../JH_gold_get3/".
     */
    public interface UserInfo {
        /*系统匿名列表*/
        String getSysTipoff = "/personal/rest/pass/login/JH_system_anonymity_get_all";
        /*是否有密码*/
        String hasPassword = "/personal/rest/auth/user/JH_user_is_password";
        /*设置或更换密码*/
        String userPassword = "/personal/rest/auth/user/JH_user_password";

        /*用户举报*/
        String userReport = "/personal/rest/auth/user/JH_user_report";

        /*上传用户头像路径*/
        String userHeadImg = "/personal/rest/auth/user/JH_user_save_img";
        /*快捷留言*/
        String getAllShortCut ="/personal/rest/pass/login/JH_shortcut_get_all";

        /**
         * 检查服务器状态
         */
        String checkServer="/personal/rest/pass/check/JH_check_system";

        /**
         * 获取所有真话
         */
        String getAllTrue = "/personal/rest/pass/login/JH_true_words_get_all";

        /**
         * 是否标记
         */
        String getMarkedList = "/personal/rest/auth/user/JH_is_mark/";
        /**
         * 匿名评论
         */
        String anonymityComment = "/personal/rest/pass/login/JH_anonymity_comment";
        /**
         * 获取匿名评论
         */
        String getAnonymityComment = "/personal/rest/pass/login/JH_anonymity_comment_get";

        /**
         * 获取匿名真话
         */
        String getAnonymityList = "/personal/rest/auth/user/JH_anonymity_list_get";


        /**
         * 真话是否查看
         */
        String getTrueFalseNum = "/personal/rest/auth/user/JH_anonymity_list_true_or_false";


        /**
         * 匿名点赞
         */
        String anonyTrueFalse = "/personal/rest/auth/user/JH_anonymity_true_or_false";

        /**
         * 获取个人信息
         */
        String getUserInfo = "/addressbook/rest/auth/user/JH_user_info";
        /**
         * 修改个人信息
         */
        String updateUserInfo = "/addressbook/rest/auth/user/JH_user_update";
        /**
         * 保存用户头像
         */
        String saveUserImg = "/addressbook/rest/auth/user/JH_user_save_img";
        /**
         * 获取app版本
         */
        String getAppVersion = "/personal/rest/auth/user/JH_app_version";
        /**
         * 获取系统所有标签
         */
        String getAllTags = "/personal/rest/pass/login/JH_label_get_all";
        /**
         * 提交意见
         */
        String submitIdea = "/personal/rest/auth/user/JH_user_idea";
        /**
         * 修改密码
         */
        String changePassword = "/addressbook/rest/auth/user/JH_user_password";
        /**
         * 删除标签
         */
        String delTags = "/personal/rest/auth/user/JH_label_delete";
        /**
         * 上传微信信息
         */
        String uploadWeixinInfo = "/personal/rest/auth/weixin/JH_weixinMember_add";
        /**
         * 增加标签
         */
        String addTags = "/personal/rest/auth/user/JH_label_add";

        /**
         * 搜索好友
         */
        String searchFriend = "/personal/rest/auth/friend/JH_username_search/";
        /**
         * 添加好友
         */
        String addFriend = "/personal/rest/auth/friend/JH_friend_add";
        /**
         * 验证好友
         */
        String validFriend = "/personal/rest/auth/friend/JH_friend_validate";
        /**
         * 获取好友
         */
        String listFriend = "/personal/rest/auth/friend/JH_friend_list";

        /**
         * 删除好友
         */
        String deleteFriend = "/personal/rest/auth/friend/JH_friend_delete";
        /**
         * 获取验证码
         */
        String getAuthCode = "/personal/rest/pass/register/JH_reg_send/";
        /**
         * 验证码是否过期
         */
        String codeValid = "/personal/rest/pass/register/JH_reg_validate/";
        /**
         * 验证密码是否合理
         */
        String validatePasswd = "/personal/rest/pass/register/JH_password_validate";
        /**
         * 注册
         */
        String register = "/personal/rest/pass/register/JH_reg_save";
        /**
         * 忘记密码
         */
        String forgetPass = "/personal/rest/pass/login/JH_user_password_update";
        /**
         * 登录
         */
        String login = "/personal/rest/pass/login/JH_user_login";
        /**
         * 退出登录
         */
        String loginOut = "/personal/rest/auth/user/JH_user_token_logout";
        /**
         * 上传通讯录
         */
        String updateDaily = "/personal/rest/auth/friend/JH_book_upload";
        /**
         * 获取在通讯录中的朋友
         */
        String contactsInSort = "/personal/rest/auth/friend/JH_book_friend_get/";
        /**
         * 获取可能认识的好友
         */
        String possibleFriends = "/personal/rest/auth/friend/JH_possible_friend_get/";
        /**
         * 拉取固定数量一度列表
         */
        String getOnceAfriend = "/personal/rest/auth/friend/JH_one_list/";
        /**
         * 拉取固定数量两度列表
         */
        String getTwoDegreesFriend = "/personal/rest/auth/friend/JH_two_list/";
        /**
         * 更新将减分数
         */
        String updateBoringScore = "/personal/rest/auth/user/JH_user_score_update";
        /**
         * 修改备注
         */
        String updateRemark = "/personal/rest/auth/friend/JH_remark_update";
        /**
         * 获取全部行动push列表
         */
        String pushMessage = "/personal/rest/auth/user/JH_push_message_get/";
        /**
         * 签到
         */
        String signIn = "/personal/rest/auth/topic/JH_add_sign";
        /**
         * 获取关联评论
         */
        String getComment = "/personal/rest/auth/comment/JH_list_page/";
        /**
         * 获取自己评论列表
         */
        String listComment = "/friend/rest/auth/comment/JH_list_page/";
        /**
         * 点赞
         */
        String praise = "/friend/rest/auth/praise/JH_update_praise";
        /**
         * 点赞(活动)
         */
        String praiseActivity = "/personal/rest/auth/praise/JH_praise_add";
        /**
         * 删除评论
         */
        String delComment = "/friend/rest/auth/comment/JH_delete_by_id";
        /**
         * 添加评论
         */
        String comment = "/friend/rest/auth/comment/JH_add";
        /**
         * 添加活动评论
         */
        String addComment = "/personal/rest/auth/comment/JH_comment_add";
        /**
         * 添加活动回复
         */
        String addReply = "/personal/rest/auth/comment/JH_reply_add";
        /**
         * 获取验证用户是否在活动中
         */
        String isJoinActivity = "/personal/rest/auth/activity/JH_activity_is_join/";
        /**
         * 获取聊天消息列表
         */
        String listMessage = "/friend/rest/auth/topic/JH_list_page/";
        /**
         * 获取动态全记录
         */
        String getDynamic = "/personal/rest/auth/topic/JH_list_page/";

        /**
         * 获取特定动态
         */
        String getSpecificDynamic = "/personal/rest/auth/topic/JH_topic_detail/";
        /**
         * 发布话题
         */
        String addTopic = "/friend/rest/auth/topic/JH_add_topic";
        /**
         * 删除聊天消息
         */
        String delContent = "/friend/rest/auth/topic/JH_delete_by_id";
        /**
         * 删除收藏
         */
        String delCollect = "/friend/rest/auth/collect/JH_delete_collect_by_id";
        /**
         * 收藏列表
         */
        String listCollect = "/friend/rest/auth/collect/JH_get_collect_list/";
        /**
         * 添加收藏
         */
        String collect = "/friend/rest/auth/collect/JH_add_collect";

        /**
         * 我发起的活动列表
         */
        String getPartyListLaunch = "/personal/rest/auth/activity/JH_activity_initiate_list";
        /**
         * 我参与的活动列表
         */
        String getPartyListPartin = "/personal/rest/auth/activity/JH_activity_participate_list";
        /**
         * 获取活动列表 之前
         */
        String partyBefore = "/personal/rest/auth/activity/JH_activity_befor_list";
        /**
         * 获取活动列表 之后
         */
        String partyAfter = "/personal/rest/auth/activity/JH_activity_after_list";
        /**
         * 获取活动列表 未开始
         */
        String partyNotStart = "/personal/rest/auth/activity/JH_activity_not_start_list";
        /**
         * 获取活动详情
         */
        String detailActivity = "/personal/rest/auth/activity/JH_activity_detail";
        /**
         * 根据chat_uuid获取活动详情
         */
        String detailActivityByChatId = "/personal/rest/auth/activity/JH_activity_detail_by_chat_id";
        /**
         * 添加活动
         */
        String addActivity = "/personal/rest/auth/activity/JH_activity_add";
        /**
         * 申请加入活动
         */
        String applyActivity = "/personal/rest/auth/activity/JH_activity_apply";
        /**
         * 发起场次
         */
        String activityAgain = "/personal/rest/auth/activity/JH_activity_again";
        /**
         * 同意申请加入
         */
        String acceptActivityApply = "/personal/rest/auth/activity/JH_accept_apply";
        /**
         * 修改活动提醒时间
         */
        String updateRemindMsg = "/personal/rest/auth/activity/JH_message_remind_update/";
        /**
         * 勾选提醒值
         */
        String updateRemindSetting = "/personal/rest/auth/user/JH_user_message_update";
        /**
         *  获得活动提醒列表
         */
        String getRemindSetting = "/personal/rest/auth/user/JH_user_message_info";

        /**
         * 接受好友申请
         */
        String acceptFriend = "/personal/rest/auth/friend/JH_friend_accept";
        /**
         * 性别修改
         */
        String updateGender = "/personal/rest/auth/user/JH_gender_update";
        /**
         * 宣言修改
         */
        String updateDeclare = "/personal/rest/auth/user/JH_declaration_update";
        /**
         * 修改昵称
         */
        String updateName = "/personal/rest/auth/user/JH_user_update";
        /**
         * 修改用户状态
         */
        String updateUserStatus = "/personal/rest/auth/user/JH_user_status_update";
        /**
         * 获取联系人列表
         */
        String listFriendStatus = "/personal/rest/auth/friend/JH_address_friend_search";
        /**
         * 标记
         */
        String markFriend = "/personal/rest/auth/user/JH_mark";
        /**
         * 获取我的标记
         */
        String myMark = "/personal/rest/auth/user/JH_member_mark";
        /**
         * 获取标记我的
         */
        String markMe = "/personal/rest/auth/user/JH_friend_mark";
        /**
         * 接受活动邀请
         */
        String acceptInvite = "/personal/rest/auth/activity/JH_accept_invite/";
        /**
         * 删除一起组队的好友
         */
        String deleteInviter = "/personal/rest/auth/activity/JH_inviter_delete/";
        /**
         * 添加一起组队的好友
         */
        String addInviter = "/personal/rest/auth/activity/JH_inviter_add";
        /**
         * 退出组队
         */
        String inviterQuit = "/personal/rest/auth/activity/JH_inviter_quit/";
        /**
         * 更新邀请
         */
        String updateActivty = "/personal/rest/auth/activity/JH_activity_update/";
        /**
         * 获取群内成员列表
         */
        String getMembers = "/personal/rest/auth/user/JH_members_get/";
        /**
         * 获取用户每天的金币总额
         */
        String getGoldDays = "/personal/rest/auth/user/JH_gold_day_get/";

        /**
         * 获取用户的金币总额
         */
        String getGolds = "/personal/rest/auth/user/JH_gold_get";
        /**
         * 添加朋友圈
         */
        String addDynamic = "/personal/rest/auth/topic/JH_add_dynamic";
        /**
         * 删除
         */
        String deleteDynamic = "/personal/rest/auth/topic/JH_delete_dynamic";
        /**
         * 获取共同朋友
         */
        String commonFriends = "/personal/rest/auth/friend/JH_common_friend_get/";
        /**
         * 推荐朋友
         */
        String addIntro = "/personal/rest/auth/friend/JH_recommend_add";
        /**
         * 删除推荐朋友
         */
        String delMyIntro = "/personal/rest/auth/friend/JH_recommend_delete";
        /**
         * 修改推荐朋友推荐内容
         */
        String updateMyIntro = "/personal/rest/auth/friend/JH_recommend_content_update";
        /**
         * 获取我的推荐记录
         */
        String getMyIntro = "/personal/rest/auth/friend/JH_recommend_list";
        /**
         * 提交用户位置接口
         */
        String updateMyLocation = "/personal/rest/auth/user/JH_user_area_update";

        /**
         * 更新增量朋友
         */
        String updateAdd = "/personal/rest/auth/friend/JH_get_friends_incremental_update";
        /**
         * 一度增量朋友列表
         */
        String getOnceAFriendIncreament = "/personal/rest/auth/friend/JH_incremental_one_list";
    }
}
