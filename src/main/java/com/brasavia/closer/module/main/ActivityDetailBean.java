/*
 * Holds one party's details as received. Only the detail text and the start date can change
 * afterwards. Both member lists start as empty ArrayLists, so a new instance has no null list
 * unless something assigns one.
 */
package com.brasavia.closer.module.main;

import com.brasavia.closer.module.party_2.UnConfirmFriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A party as the server describes it (JH_activity_detail, JH_activity_detail_by_chat_id): the
 * field names are the JSON keys. startDate is epoch milliseconds as a decimal string; friendList
 * holds the members without the organizer, unconfirmedList those who have not answered yet.
 */
public class ActivityDetailBean {

    private String activityId;
    private String activitySubject;
    private String activityDetail;
    private String activityAddress;
    /**
     * Needs Long.parseLong before it can be used as a time. A null or non-numeric value makes that
     * call throw a NumberFormatException.
     */
    private String startDate;

    /** "0": the organizer pays, "1": shared (AA). */
    private String feeTypeId;

    /** 1 to 4 as text; null when the server sends none. */
    private String activityType;

    private String groupChatId;
    /**
     * The organizer is described only by this id, name and head url, because friendList leaves the
     * organizer out. A full member list needs both sources.
     */
    private String organizerId;
    private String organizerName;
    private String organizerHeadUrl;
    private String coverUrl;
    /**
     * getFriendList and getUnconfirmedList return these lists themselves, so a caller's add or
     * remove changes the bean.
     */
    private List<FriendBean> friendList = new ArrayList<FriendBean>();
    private List<UnConfirmFriendEntity> unconfirmedList = new ArrayList<UnConfirmFriendEntity>();

    public String getActivityId() {
        return activityId;
    }

    public String getActivitySubject() {
        return activitySubject;
    }

    public String getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFeeTypeId() {
        return feeTypeId;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getOrganizerHeadUrl() {
        return organizerHeadUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<FriendBean> getFriendList() {
        return friendList;
    }

    public List<UnConfirmFriendEntity> getUnconfirmedList() {
        return unconfirmedList;
    }
}
