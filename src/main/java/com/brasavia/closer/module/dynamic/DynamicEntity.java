/*
 * Carries one post between the feed screens. It is Serializable so it can go into an Intent or a
 * Bundle. Only the text, place, coordinates, activity id, counters, praise flag, pictures and
 * selected index have setters; identity, author, dates and the delete flag are fixed once the
 * object is created.
 */
package com.brasavia.closer.module.dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * A post ("dynamic") of the feed (JH_list_page, JH_topic_detail), also the post being written.
 * latitude and longitude are decimal text; systemTime is the server time of the answer, which the
 * age of the post is shown against. imgList is filled from contentImgList[].bigImg.
 */
public class DynamicEntity implements Serializable {

    /**
     * Fixed at 1 so stored or passed serialized copies stay readable while the fields keep
     * compatible types. Changing a field's type without care makes reading old copies fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String topicId;
    private long userId;
    private String userName;
    private String headUrl;
    private String content;
    private long createDate;
    /**
     * The age of the post is systemTime minus createDate, so it is measured on the server's clock
     * and a wrong device clock does not skew it. For example, systemTime 5000 and createDate 2000
     * give an age of 3000, in the same unit.
     */
    private long systemTime;
    private String address;
    private String latitude;
    private String longitude;
    private long activityId;
    private String activitySubject;
    /**
     * Has a setter, as does praiseCount, so a screen can change the counter locally after an
     * action without reloading the post.
     */
    private int commentCount;
    private int praiseCount;

    /** Whether the user has praised the post. */
    private boolean praiseFlag;

    /** Whether the user may delete the post. */
    private boolean deleteFlag;

    /**
     * Picture urls in display order. Nothing here initializes the list, so it stays null until
     * setImgList runs.
     */
    private List<String> imgList;
    /**
     * Index into imgList of the picture currently chosen. It defaults to 0, the first picture, and
     * nothing here checks it against the list size.
     */
    private int selectedIndex;

    public String getTopicId() {
        return topicId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getActivitySubject() {
        return activitySubject;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
