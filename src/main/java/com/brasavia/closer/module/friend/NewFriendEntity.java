/*
 * Maps one row of the tb_new_friend table to a Java object. The xUtils ORM uses it through the
 * @Table and @Column annotations, and hand-written code converts it in both directions.
 * toContentValues turns an instance into ContentValues keyed by column name, and getFromDBObj
 * fills an instance from a map keyed by the same names, so the COLUMN_ constants are the contract
 * both paths share. The two boolean fields travel as the strings "1" and "0" in both directions.
 * The id field has no column annotation and takes part in neither conversion.
 */
package com.brasavia.closer.module.friend;

import android.content.ContentValues;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Map;

/**
 * This annotation's table name and TABLE_NAME are separate literals, so renaming the table means
 * changing both.
 */
@Table(name = "tb_new_friend")
public class NewFriendEntity implements Serializable
{

    // /// 系统生成的用户主键 id
    public static final String COLUMN_FRIEND_ID = "friendId";
    public static final String COLUMN_USER_ID = "userId";
    // /// 好友用户登录名
    public static final String COLUMN_USER_NAME = "userName";
    // /// 验证信息
    public static final String COLUMN_VALIDATE_INFO = "validateInfo";
    // /// 手机通讯录名称 好友关系未建立之前，手机通讯录的名字放到这里来
    public static final String COLUMN_PHONE_ADDRESS = "phoneAddressName";
    // /// 头像资源路径
    public static final String COLUMN_IMAGE_URL = "imageUrl";
    // /// 用户昵称
    public static final String COLUMN_ACCOUNT = "account";
    // /// 用户电话
    public static final String COLUMN_HP = "hp";
    // /// 是否来源于手机通讯录
    public static final String COLUMN_IS_FROM_PHONE = "isFromPhoneAddressBook";
    // /// 0 模糊匹配 1 全字匹配
    public final static String COLUMN_IS_AUTO_MATCH = "isAutoMatch";
    // /// 最后修改时间
    public static final String COLUMN_LAST_MODIFYTIME = "lastModifyTime";
    // /// 添加 已添加 同意 忽略 (new add added agree refuse)
    public static final String COLUMN_USER_STATUS = "userStatus";
    // 好友备注名
    public static final String COLUMN_REMARK = "remark";
    // 好友备注手机
    public static final String COLUMN_PHONE_NUMBER = "phoneNumber";
    public static String TABLE_NAME = "tb_new_friend";

    @Column(column = COLUMN_FRIEND_ID)
    private String friendId;

    @Column(column = COLUMN_USER_ID)
    private String userId;

    @Column(column = COLUMN_USER_NAME)
    private String userName;

    @Column(column = COLUMN_VALIDATE_INFO)
    private String validateInfo;

    @Column(column = COLUMN_PHONE_ADDRESS)
    private String phoneAddressName;

    @Column(column = COLUMN_IMAGE_URL)
    private String imageUrl;

    @Column(column = COLUMN_ACCOUNT)
    private String account;

    @Column(column = COLUMN_HP)
    private String hp;

    @Column(column = COLUMN_IS_FROM_PHONE)
    private boolean isFromPhoneAddressBook;

    @Column(column = COLUMN_IS_AUTO_MATCH)
    private boolean isAutoMatch;

    @Column(column = COLUMN_LAST_MODIFYTIME)
    private String lastModifyTime;

    @Column(column = COLUMN_USER_STATUS)
    private String userStatus;

    //好友备注名
    @Column(column = COLUMN_REMARK)
    private String remark;

    //好友备注手机
    @Column(column = COLUMN_PHONE_NUMBER)
    private String phoneNumber;

    /**
     * Not annotated, not written by toContentValues and not read by getFromDBObj, so its value
     * comes only through setId.
     */
    private int id;


    /** 读取一行数据时读取各个字段的顺序 */

    public static String[] getAllColumn()
    {
        // Builds a new array on every call, so a caller may change it freely. It lists the
        // fourteen mapped columns in the same order that toContentValues puts them and leaves out
        // id.
        String[] arr = {
                COLUMN_FRIEND_ID,
                COLUMN_USER_ID,
                COLUMN_USER_NAME,
                COLUMN_VALIDATE_INFO,
                COLUMN_PHONE_ADDRESS,
                COLUMN_IMAGE_URL,
                COLUMN_ACCOUNT,
                COLUMN_HP,
                COLUMN_IS_FROM_PHONE,
                COLUMN_IS_AUTO_MATCH,
                COLUMN_LAST_MODIFYTIME,
                COLUMN_USER_STATUS,
                COLUMN_REMARK,
                COLUMN_PHONE_NUMBER
        };
        return arr;
    }
    /**
     * Copies every mapped field into ContentValues keyed by column name. A null string field is
     * put as a null value, so an insert writes NULL for that column instead of skipping it.
     */
    public ContentValues toContentValues()
    {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_FRIEND_ID, this.friendId);
        cv.put(COLUMN_USER_ID, this.userId);
        cv.put(COLUMN_USER_NAME, this.userName);
        cv.put(COLUMN_VALIDATE_INFO, this.validateInfo);
        cv.put(COLUMN_PHONE_ADDRESS, this.phoneAddressName);
        cv.put(COLUMN_IMAGE_URL, this.imageUrl);
        cv.put(COLUMN_ACCOUNT, this.account);
        cv.put(COLUMN_HP, this.hp);
        // Booleans go in as the strings "1" and "0", not as Boolean values, because getFromDBObj
        // casts these columns to String and compares them with "1". For example, true is stored as
        // "1" and read back as true.
        cv.put(COLUMN_IS_FROM_PHONE, isFromPhoneAddressBook ? "1" : "0");
        cv.put(COLUMN_IS_AUTO_MATCH, isAutoMatch ? "1" : "0");
        cv.put(COLUMN_LAST_MODIFYTIME, this.lastModifyTime);
        cv.put(COLUMN_USER_STATUS, this.userStatus);
        cv.put(COLUMN_REMARK,remark);
        cv.put(COLUMN_PHONE_NUMBER,phoneNumber);

        return cv;
    }

    /**
     * Expects a map keyed by column name with String values. A value of another type fails the
     * cast with ClassCastException, and a missing key leaves the matching field null.
     */
    public void getFromDBObj(Map<String, Object> obj)
    {
        this.friendId = (String) obj.get(COLUMN_FRIEND_ID);
        this.userId = (String) obj.get(COLUMN_USER_ID);
        this.userName = (String) obj.get(COLUMN_USER_NAME);
        this.validateInfo = (String) obj.get(COLUMN_VALIDATE_INFO);

        this.phoneAddressName = (String) obj.get(COLUMN_PHONE_ADDRESS);
        this.hp = (String) obj.get(COLUMN_HP);
        this.imageUrl = (String) obj.get(COLUMN_IMAGE_URL);
        this.account = (String) obj.get(COLUMN_ACCOUNT);
        // Both flag columns must be present, because a null value here throws NullPointerException
        // on equals. Any string other than "1", such as "0" or "true", reads as false.
        this.isFromPhoneAddressBook = ((String) obj.get(COLUMN_IS_FROM_PHONE)).equals("1");
        this.isAutoMatch = ((String) obj.get(COLUMN_IS_AUTO_MATCH)).equals("1");
        this.lastModifyTime = (String) obj.get(COLUMN_LAST_MODIFYTIME);
        this.userStatus = (String) obj.get(COLUMN_USER_STATUS);
        this.remark = (String) obj.get(COLUMN_REMARK);
        this.phoneNumber = (String) obj.get(COLUMN_PHONE_NUMBER);
    }

    @Override
    public
    String toString()
    {
        // Lists every mapped field but leaves out id.
        return "NewFriendEntity [friendId=" + friendId +
                ", userId=" + userId +
                ", userName=" + userName +
                ", validateInfo=" + validateInfo +
                ", phoneAddressName=" + phoneAddressName +
                ", imageUrl=" + imageUrl +
                ", account=" + account +
                ", hp=" + hp +
                ", isFromPhoneAddressBook=" + isFromPhoneAddressBook +
                ", isAutoMatch=" + isAutoMatch +
                ", lastModifyTime=" + lastModifyTime +
                ", userStatus=" + userStatus +
                ", remark=" + remark +
                ", phoneNumber=" + phoneNumber +
                "]";
    }

    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }
    public String getUserStatus()
    {
        return userStatus;
    }
    public void setUserStatus(String userStatus)
    {
        this.userStatus = userStatus;
    }
    public String getFriendId()
    {
        return friendId;
    }
    public void setFriendId(String friendId)
    {
        this.friendId = friendId;
    }
    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public String getValidateInfo()
    {
        return validateInfo;
    }
    public void setValidateInfo(String validateInfo)
    {
        this.validateInfo = validateInfo;
    }
    public String getPhoneAddressName()
    {
        return phoneAddressName;
    }
    public void setPhoneAddressName(String phoneAddressName)
    {
        this.phoneAddressName = phoneAddressName;
    }
    public String getImageUrl()
    {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }
    public String getAccount()
    {
        return account;
    }
    public void setAccount(String account)
    {
        this.account = account;
    }
    public String getHp()
    {
        return hp;
    }
    public void setHp(String hp)
    {
        this.hp = hp;
    }
    public boolean isFromPhoneAddressBook()
    {
        return isFromPhoneAddressBook;
    }
    public void setFromPhoneAddressBook(boolean isFromPhoneAddressBook)
    {
        this.isFromPhoneAddressBook = isFromPhoneAddressBook;
    }
    public boolean isAutoMatch()
    {
        return isAutoMatch;
    }
    public void setAutoMatch(boolean isAutoMatch)
    {
        this.isAutoMatch = isAutoMatch;
    }
    public String getLastModifyTime()
    {
        return lastModifyTime;
    }
    public void setLastModifyTime(String lastModifyTime)
    {
        this.lastModifyTime = lastModifyTime;
    }
    public String getRemark()
    {
        return remark;
    }
    public String getPhoneNumber()
    {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
    public void setRemark(String remark)
    {
        this.remark = remark;
    }
}
