package com.brasavia.closer.module.dynamic.presenter;

/**
 * Presenter interface of Specific Dynamic
 */
public interface ISpecificDynamicPresenter {

    /**
     * 根据id获取动态详情
     * 
     * @param topicId
     */
    public void getSpecificDynamic(String topicId);

    /**
     * 获取动态的评论
     * 
     * @param topicId
     * @param pageNum
     * @param pageSize
     */
    public void getCommentList(String topicId, int pageNum, int pageSize);

    /**
     * 新增一条评论
     * @param topicId
     * @param content
     */
    public void addComment(String topicId, String content);

    /**
     * 回复评论
     * @param commentId
     * @param replyId
     * @param replyName
     * @param content
     */
    public void addReply(String commentId, String replyId, String replyName, String dynamicUserId, String content);

    /**
     * 对动态点赞
     * @param topicId
     */
    public void praiseActivity(String topicId);
    
    /**
     * 删除动态
     * @param topicId
     */
    public void deleteDynamic(String topicId);
    
    /**
     * 是否参加过活动
     * @param activityId 活动id
     */
    public void isJoinActivity(long activityId);
}
