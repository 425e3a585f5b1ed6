/*
 * Holds one tip-off in the detail list: its text, time, friendUrl, and the counts of those who
 * believed and those who did not. Only the two counts and status have setters, so those three are
 * the only fields code can change after loading.
 */
package com.brasavia.closer.module.discover;

/**
 * An anonymous tip-off about a user (AnonyDetEntity.anonymityList). status: the viewer's vote, 1
 * believed, 0 not, null not voted yet.
 */
public class AnonyDetListEntity {

    private long anonymityId;
    private String content;
    private long createDate;
    private String friendUrl;
    private int trueNum;
    private int falseNum;
    /**
     * An Integer, so null can stand for no vote. setStatus takes an int, so once set, the status
     * cannot go back to null through this class.
     */
    private Integer status;

    public long getAnonymityId() {
        return anonymityId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getFriendUrl() {
        return friendUrl;
    }

    public int getTrueNum() {
        return trueNum;
    }

    public void setTrueNum(int trueNum) {
        this.trueNum = trueNum;
    }

    public int getFalseNum() {
        return falseNum;
    }

    public void setFalseNum(int falseNum) {
        this.falseNum = falseNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
