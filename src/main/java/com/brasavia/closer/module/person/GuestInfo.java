/*
 * Read-only answer body: Gson fills the fields by name and nothing sets them afterwards. A key
 * missing from the answer leaves its field at 0 or null, so recommendList and labelList can be
 * null and must be checked before use.
 */
package com.brasavia.closer.module.person;

import java.util.List;

/**
 * Another user's profile (JH_user_info). friendStatus: "add" (not a friend), "added" (a friend),
 * "two" (a friend's friend); mark is 1 when the user has already marked this one.
 */
public class GuestInfo {

    private String headUrl;
    private String name;
    private int gender;
    private String areaName;
    private String declaration;
    private String remark;
    private String friendStatus;
    private int markNum;
    /**
     * An int flag, unlike friendStatus, which is compared as text.
     */
    private int mark;
    private List<IntroInfoEntity> recommendList;
    private List<PersonTag> labelList;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getRemark() {
        return remark;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public int getMarkNum() {
        return markNum;
    }

    public int getMark() {
        return mark;
    }

    public List<IntroInfoEntity> getRecommendList() {
        return recommendList;
    }

    public List<PersonTag> getLabelList() {
        return labelList;
    }
}
