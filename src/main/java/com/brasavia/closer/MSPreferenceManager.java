/*
 * Wraps Android SharedPreferences in static helpers over several named preference files, all
 * opened through the ContactApplication singleton's context in private mode. The typed saveValue
 * and get*Value helpers use the default "preference" file, while other helpers open a file named
 * by the caller or by a constant such as NEW_FRIEND_INFO. The user account is spread over one key
 * per field, and many per-user counters and flags build their key from the stored user id via
 * loadUserAccount. For those values to belong to the right user, saveUserAccount must run first.
 * Every write ends in commit, which persists synchronously before returning.
 */
package com.brasavia.closer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.brasavia.closer.module.member.UserAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MSPreferenceManager {
    /**
     * 尽量为每个文件取一个名
     */
    private static final String PREFERENCE_NAME ="preference";
    /**
     * Names a separate file that maps account ids to version strings; only setUserContactVersion
     * and getUserContactVersion use it, through getAppContactVersonSpf.
     */
    private static final String APP_CONTACT_VERSION = "APP_CONTACT_VERSION";
	/**
	 * Within this class, REGISTER_INFO, ADD_UPDATE_INFO, FRIEND_ALLID_INFO, FRIEND_INDEX_INFO,
	 * CONTACT_DOWM_INFO, LAST_UPLOAD_INFO, LAST_MODIFY_CONTACT_INFO, NEW_FRIEND_INFO,
	 * NEW_GATHER_INFO, BUSY_STATUS_INFO, STATUS_TIP_INFO, FULL_UPDATE_INFO, LAST_LOCATION_AREA and
	 * LAST_ANONY_LOAD_TIME serve as file names passed to getSharedPreferences, not as keys.
	 * Renaming one points its accessor at a new, empty file.
	 */
	public static final String REGISTER_INFO="registerInfo";
	public static final String LAST_ADDED_CONTACT_INFO= "lastAddedContactModify";
	public static final String ADD_UPDATE_INFO="lastAddUpdate";
	public static final String FRIEND_ALLID_INFO="friendAllId";
	public static final String FRIEND_INDEX_INFO="friendIndex";
	public static final String CONTACT_DOWM_INFO="contactDowmFlag";
	public static final String CONTACT_INDEX_INFO = "contactIndex";
	public static final String LAST_UPLOAD_INFO= "lastUploadInfo";
	public static final String LAST_MODIFY_CONTACT_INFO = "lastContactModify";
	public static final String NEW_FRIEND_INFO ="newFriendInfo";
	public static final String NEW_GATHER_INFO="newGatherInfo";
	public static final String COUNT_FOR_NEW_FRIEND = "countForNewFriend";
	public static final String BUSY_STATUS_INFO = "busyStatusInfo";
	public static final String STATUS_TIP_INFO ="statusTip";
	public static final String FULL_UPDATE_INFO ="lastFullUpdate";
	public static final String LAST_LOCATION_AREA ="lastLocationArea";
	public static final String LAST_ANONY_LOAD_TIME = "lastAnonyLoadTime";
	public static final String TWO_DEGRESS_FLESH ="twoDegressFlesh";
	public static final String LAST_LOGIN_DAY="lastLoginDay";
	public static final String CONTACT_VERSION="contactVersion";
    public static final String LAST_CHECK_ADDRBOOK = "lastCheckAddrbook";
    /**
     * 以下是用户账户的key
     ***/
    private static final String ACCOUNT_ACCOUNT_ID = "accountid";
    private static final String ACCOUNT_NAME = "name";
    private static final String ACCOUNT_GENDER = "gender";
    private static final String ACCOUNT_TOKEN = "token";
    private static final String ACCOUNT_PHONENUMBER = "phoneNumber";
    /**
     * Unlike the other account keys this one is public, so callers can read or remove the password
     * entry directly with getStringValue or removeValue.
     */
    public static final String ACCOUNT_PASSWORD = "password";
    private static final String ACCOUNT_USERID = "userid";
    private static final String ACCOUNT_HEAD_URL = "headUrl";
    private static final String ACCOUNT_AREA_CODE = "areaCode";
    private static final String ACCOUNT_AREA_NAME = "areaName";
    private static final String ACCOUNT_DECLARATION = "declaration";
    private static final String ACCOUNT_MARK_NUM = "markNum";
    private static final String ACCOUNT_UNION_ID ="unionId";
    private static final String ACCOUNT_STATUS = "status";

    public static final String ONCE_A_FRIEND_SYSTEM_TIME = "onceAFriendUpdateTime";
    public static final String ONCE_A_FRIEND_MARK = "onceAFriendMark";


	/**
	 * All fields go through one editor and one commit, so they are replaced together. A null
	 * string field counts as a removal in SharedPreferences, and loadUserAccount then reads it
	 * back as "".
	 */
	public static void saveUserAccount(UserAccount account) {
        SharedPreferences.Editor prefEdit = getSharePreferencesEditor();
        prefEdit.putLong(ACCOUNT_ACCOUNT_ID, account.getAccountId()).putString(ACCOUNT_NAME, account.getName())
                .putString(ACCOUNT_PHONENUMBER, account.getPhoneNumber()).putString(ACCOUNT_TOKEN, account.getToken())
                .putString(ACCOUNT_PASSWORD, account.getPasswrod()).putLong(ACCOUNT_USERID, account.getUserId())
        		.putString(ACCOUNT_HEAD_URL, account.getHeadUrl()).putInt(ACCOUNT_GENDER, account.getGender())
        		.putString(ACCOUNT_AREA_CODE, account.getAreaCode()).putString(ACCOUNT_AREA_NAME, account.getAreaName())
        		.putString(ACCOUNT_DECLARATION, account.getDeclaration()).putInt(ACCOUNT_STATUS, account.getStatus()).putInt(ACCOUNT_MARK_NUM, account.getMarkNum()).putString(ACCOUNT_UNION_ID,account.getUinonId()).commit();
    }
	
	/**
	 * Builds a fresh UserAccount on every call from the default file, with 0 or "" for missing
	 * keys. Before any saveUserAccount, getUserId() is 0, so per-user keys such as "0msg_tip" or
	 * "0dynamicAboutMeNum" are used. Callers therefore pay a full read of every field just to get
	 * the user id.
	 */
	public static UserAccount loadUserAccount(){
		SharedPreferences pref = getSharePreferences();
		UserAccount ua = new UserAccount();
		ua.setAccountId(pref.getLong(ACCOUNT_ACCOUNT_ID, 0L));
		ua.setName(pref.getString(ACCOUNT_NAME, ""));
		ua.setPasswrod(pref.getString(ACCOUNT_PASSWORD, ""));
		ua.setPhoneNumber(pref.getString(ACCOUNT_PHONENUMBER, ""));
		ua.setToken(pref.getString(ACCOUNT_TOKEN, ""));
		ua.setUserId(pref.getLong(ACCOUNT_USERID, 0L));
		ua.setHeadUrl(pref.getString(ACCOUNT_HEAD_URL, ""));
		ua.setGender(pref.getInt(ACCOUNT_GENDER, 0));
		ua.setAreaCode(pref.getString(ACCOUNT_AREA_CODE, ""));
		ua.setAreaName(pref.getString(ACCOUNT_AREA_NAME, ""));
		ua.setDeclaration(pref.getString(ACCOUNT_DECLARATION, ""));
		ua.setMarkNum(pref.getInt(ACCOUNT_MARK_NUM, 0));
        ua.setUinonId(pref.getString(ACCOUNT_UNION_ID, ""));
        ua.setStatus(pref.getInt(ACCOUNT_STATUS, 0));
		return ua;
	}

    /**
     * 每一个用户之间的版本的映射
     */

	public static void setUserContactVersion(String accountId, String uuidVerion){
        // The account id itself is the key, so each account keeps one version string and a later
        // call overwrites the earlier one.
        getAppContactVersonSpfEditor().putString(accountId, uuidVerion).commit();
    }
	
	public static String getUserContactVersion(String accountId){
	    
	    // Returns null when no version was ever recorded for this account.
	    return getAppContactVersonSpf().getString(accountId, null);
	}
	
	/** 
	 * 1.存储字符串
	 */  
	public static void saveValue(String key, String value){
		getSharePreferencesEditor().putString(key, value).commit();
	}
	
	/** 
	 * 2.存储布尔型
	 */ 
	public static void saveValue(String key, boolean value){
		getSharePreferencesEditor().putBoolean(key, value).commit();
	}
	
	/** 
	 * 3.存储整型
	 */
	public static void saveValue(String key, int value){
		getSharePreferencesEditor().putInt(key, value).commit();
	}
	/** 
	 * 4.存储长整型
	 */
	public static void saveValue(String key, long value){
		getSharePreferencesEditor().putLong(key, value).commit();
	}
	
	/** 
	 * 5.存储数组，注意keys和values是成对出现的，否则会报数组越界异常
	 */
	public static void saveValue(String[] keys , String[] values){
		// Because the loop runs before commit, a shorter or null values array throws before
		// anything is written. Null keys commit an empty edit.
		SharedPreferences.Editor spe = getSharePreferencesEditor();
		int i = keys == null ? 0 : keys.length;
		for(int j = 0; j < i; j++){
			spe.putString(keys[j], values[j]);
		}
		spe.commit();
	}
	
	/** 
	 * 6.保存任意类型的数据，但是values对象必须和keys一一对应
	 */
	public static void saveValue(String[] keys , Object[] values){
		// Values of any other type, such as Double or null, are skipped without error, so their
		// keys keep whatever was stored before. For example, keys {"a","b"} with values {1, 2.0}
		// stores only a=1 as an int.
		SharedPreferences.Editor spe = getSharePreferencesEditor();
		int i = keys == null ? 0 : keys.length;
		for(int j = 0; j < i; j++){
			Object obj = values[j];
			if(obj instanceof String){
				spe.putString(keys[j],  (String)obj);				
			}else if(obj instanceof Integer){
				spe.putInt(keys[j], (Integer)obj);
			}else if(obj instanceof Float){
				spe.putFloat(keys[j], (Float)obj);
			}else if(obj instanceof Boolean){
				spe.putBoolean(keys[j], (Boolean)obj);
			}else if(obj instanceof Long){
				spe.putLong(keys[j], (Long)obj);
			}
		}
		spe.commit();
	}
	
	
	/***
	 * 7.保存set<string>类型占用的
	 */

    	@SuppressLint("NewApi")
		public static void saveValue(String key,Set<String> set){
        	SharedPreferences.Editor spe = getSharePreferencesEditor();
    		// Writes the given set under the key in the default file; @SuppressLint silences the
    		// lint check because putStringSet needs a newer API level.
    		spe.putStringSet(key, set);
    		spe.commit();
	}
    
    
    @SuppressLint("NewApi")
	public static void saveValue(String fileName,String key,Set<String> set){
    	// Same as the overload above, but writes to the named file, which
    	// getSharePreferencesEditor(fileName) creates on first commit if it does not exist.
    	SharedPreferences.Editor spe = getSharePreferencesEditor(fileName);
		spe.putStringSet(key, set);
		spe.commit();
    	
    }
    
    /**
     * Converts the list to a string set before storing: Characters become one-character strings,
     * Strings are kept, and every other type is dropped. Duplicates merge and order is lost, so
     * ['a', "a", 'b', 3] is stored as {"a","b"}.
     */
    public static void saveValue(String fileName,String key,List<Object> list){
    	Set<String> set = new HashSet<String>();
    	
    	for(int i = 0 ;i < list.size();i++){
    		Object obj = list.get(i);
    		if(obj instanceof Character){
    			Character chr = (Character)obj;
    			set.add(chr.toString());
    			continue;
    		}else if(obj instanceof String){
    			set.add((String)obj);
    		}
    		
    	}
    	saveValue(fileName,key,set);
    	
    }
    
   
    /**
     * Same conversion as the file-name overload above, but stored in the default file.
     */
    public static void saveValue(String key,List<Object> list){
    	Set<String> set = new HashSet<String>();
    	
    	for(int i = 0 ;i < list.size();i++){
    		Object obj = list.get(i);
    		if(obj instanceof Character){
    			Character chr = (Character)obj;
    			set.add(chr.toString());
    			continue;
    		}else if(obj instanceof String){
    			set.add((String)obj);
    		}
    		
    	}
    	saveValue(key,set);
    	
    }
	
	/**
	 * A null element throws on toString before anything is saved.
	 */
	public static void saveValue(String fileName,String key,List<Character> list,Object obj){
		Set<String> set = new HashSet<String>();
		for(int i = 0; i < list.size() ; i ++){
			Character chr = list.get(i);
			set.add(chr.toString());
		}
		saveValue(fileName,key,set);
	}

	/** 
	 * 8.删除指定的key
	 */
	public static void removeValue(String... keyArgs){
		SharedPreferences.Editor spe = getSharePreferencesEditor();
		
		if(keyArgs != null){
			for(String key : keyArgs){
				System.out.println("Remove Key:"+key);
				spe.remove(key);
				System.out.println("Remove value");
			}
		}
		
		spe.commit();
	}
	/** 
	 * 9.获取字符串
	 */
	public static String getStringValue(String key){
		// Returns null when the key is absent. A key stored with a non-string type makes getString
		// throw ClassCastException.
		return getSharePreferences().getString(key, null);
	}
	
	public static String getStringValue(String fileName,String key){
		return getSharePreferencesByName(fileName).getString(key, null);
	}
	 

	/** 
	 * 10.获取字符型
	 */
	public static String getCharacterValue(String key){
		// Reads exactly like getStringValue; no single character is extracted here.
		return getSharePreferences().getString(key, null);
	}
	/** 
	 * 11.获取整数
	 */
	public static int getIntValue(String key){
		// Returns 0 when the key is absent. A key written with saveValue(String, long) must not be
		// read here, because getInt throws ClassCastException on a stored long.
		return getSharePreferences().getInt(key, 0);
	}
	/** 
	 * 12.获取布尔型
	 */
	public static boolean getBooleanValue(String key){
		return getSharePreferences().getBoolean(key, false);
	}
	  
	/** 
	 * 13.获取长整型
	 */
	public static long getLongValue(String key){
		// Defaults to 1 when the key is absent, unlike the 0 used by getIntValue. A missing key
		// and a stored 1 are therefore read the same way.
		return getSharePreferences().getLong(key, 1L);
	}
	/**
	 * 获取Set（String）
	 */
	
	@SuppressLint("NewApi")
	public static Set<String> getStringSetValue(String key){
		// Returns null when absent. Android asks that the returned set not be modified, which is
		// why the list helpers copy it.
		return getSharePreferences().getStringSet(key, null);
	}
	
	public static List<String> getStringListValue(String key){
		Set<String> set = getStringSetValue(key);
		// Absent keys give an empty list instead of null. Element order follows the set's
		// iteration order and is not stable.
		return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
	}
	
	/**
	 * Counts are kept per user in the "newFriendInfo" file, keyed by the user id as text. For
	 * example, user 42 stores under key "42".
	 */
	public static void saveCountForNewFriend(int count){
		String key= String.valueOf(loadUserAccount().getUserId());
		SharedPreferences.Editor edtior = getSharePreferencesEditor(NEW_FRIEND_INFO);
		edtior.putInt(key, count);
		edtior.commit();
	}
	
	public static void saveCountForGather(int count){
		String key=String.valueOf(loadUserAccount().getUserId());
		SharedPreferences.Editor edtior = getSharePreferencesEditor(NEW_GATHER_INFO);
		edtior.putInt(key, count);
		edtior.commit();
	}
	
	public static int getCountForGather(){
		String key=String.valueOf(loadUserAccount().getUserId());
		return getSharePreferencesByName(NEW_GATHER_INFO).getInt(key, 0);
	}
	
	/**
	 * Starts from the default 0 when nothing is stored, so the first call saves 1.
	 */
	public static void increaseCountForGather(){
		int count = getCountForGather();        
		saveCountForGather(count+1);
	}

    /**
     * Flags use the default file with the user id prepended, so user 42 gets key "42msg_tip".
     * clearMsgTip stores false rather than removing the key, and getMsgTip returns false in both
     * cases.
     */
    public static void addMsgTip(){
        String CURRENT_BELL="msg_tip";
        String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_BELL;
        saveValue(key, true);
    }

    public static void clearMsgTip(){
        String CURRENT_BELL="msg_tip";
        String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_BELL;
        saveValue(key, false);
    }

    public static boolean getMsgTip(){
        String CURRENT_BELL="msg_tip";
        String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_BELL;
        return getBooleanValue(key);
    }
	/**
	 * Key is user id plus "main_bell_tip", for example "42main_bell_tip"; absent reads as false.
	 */
	public static void saveBellTip(boolean hasTip){
		String CURRENT_BELL="main_bell_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_BELL;
		saveValue(key, hasTip);
	}
	
	public static boolean getBellTip(){
		String CURRENT_BELL="main_bell_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_BELL;
		return getBooleanValue(key);
	}
	
	/**
	 * Key is user id plus "main_activity_tip" in the default file.
	 */
	public static void saveActivityTip(boolean hasTip){
		String CURRENT_ACTIVITY="main_activity_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_ACTIVITY;
		saveValue(key, hasTip);
	}
	
	public static boolean getActivityTip(){
		String CURRENT_ACTIVITY="main_activity_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_ACTIVITY;
		return getBooleanValue(key);
	}
	
	/**
	 * Key is user id plus "main_comminucate_tip" in the default file.
	 */
	public static void saveComminucateTip(boolean hasTip){
		String CURRENT_COMMUNICATE="main_comminucate_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_COMMUNICATE;
		saveValue(key, hasTip);
	}
	
	public static boolean getComminucateTip(){
		String CURRENT_COMMUNICATE="main_comminucate_tip";
		String key = String.valueOf(loadUserAccount().getUserId())+CURRENT_COMMUNICATE;
		return getBooleanValue(key);
	}
	/** 
	 * NEW_FRIEND_INFO
	 */
	public static int getCountForNewFriend(){
		String key=String.valueOf(loadUserAccount().getUserId());
		// Returns 0 for a user whose count was never saved.
		return getSharePreferencesByName(NEW_FRIEND_INFO).getInt(key, 0);
	}
	public static void increaseCountForNewFriend(){
		int count = getCountForNewFriend();
		saveCountForNewFriend(count+1);
		
	}

	/**
	 * Read-then-write through the two methods below; an absent count becomes 1.
	 */
	public static void increateCountForDynamicAboutMe(){
        int count = getCountForDynamicAboutMe();
        count++;
        saveCountForDynamicAboutMe(count);
    }
	
	public static void saveCountForDynamicAboutMe(int count){
	    // The long user id is concatenated directly, so user 42 gets key "42dynamicAboutMeNum".
	    // The count is written with putInt and must be read back as an int, which
	    // getCountForDynamicAboutMe does.
	    String key = loadUserAccount().getUserId()+"dynamicAboutMeNum";
        saveValue(key, count);
    }
	
	public static int getCountForDynamicAboutMe (){
	    String key = loadUserAccount().getUserId()+"dynamicAboutMeNum";
        return getIntValue(key);
	}
	
	/**
	 * Keeps only the first character of each stored string, so "ab" becomes 'a'. An empty stored
	 * string throws StringIndexOutOfBoundsException.
	 */
	public static List<Character> getCharacterListValue(String key){
		Set<String> set = getStringSetValue(key);
		List<Character> chList = new ArrayList<Character>();
		if(set != null)
			for(String str : set)
				chList.add(str.charAt(0));
		return chList;
	}
	

	

	/** 
	 * 获取set(string)
	 */
	@SuppressLint("NewApi")
	public static Set<String> getStringSetValue(String fileName, String key){
		// Returns null when the key or the named file has no entry.
		return getSharePreferencesByName(fileName).getStringSet(key, null);
	}
	
	/**
	 * Same copy-to-list behaviour as the default-file version, with an empty list for a missing
	 * set.
	 */
	public static List<String> getStringListValue(String fileName,String key){
		Set<String> set = getStringSetValue(fileName,key);
		return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
	}

	/** 
	 * 获取list(Character)
	 */
	public static List<Character> getCharacterListValue(String fileName,String key){
		// Same first-character rule as the default-file version; a null set yields an empty list.
		Set<String> set = getStringSetValue(fileName,key);
		List<Character> chList = new ArrayList<Character>();
		if(set==null){
			
		}else{
			for(String str : set)
				chList.add(str.charAt(0));
		}
		return chList;
	}
	/** 
	 * 获取数组，注意该方法返回的是对象数组，需强制转换类型
	 */
	public static Object[] getValue(String[] keyArgs){
		// Reads the whole default file once with getAll and picks out entries by key. Missing keys
		// leave null slots, so the result always has the same length as keyArgs. Null keyArgs
		// gives an empty array.
		SharedPreferences spe = getSharePreferences();
		Map<String, ?> map = spe.getAll();  
		int i = keyArgs == null ? 0 : keyArgs.length;
		Object[] obj = new Object[i];
		for(int j = 0; j < i; j++){
			obj[j] = map.get(keyArgs[j]); 
		}
		return obj;
	}
	
	public static SharedPreferences getSharePreferences(){
		// Android returns the same cached instance for a given name, so repeated calls share one
		// in-memory map rather than reloading the file.
		return ContactApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Each call creates a new Editor. Multi-key writes must keep one editor, as the saveValue
	 * array overloads do, to land in a single commit.
	 */
	public static SharedPreferences.Editor getSharePreferencesEditor() {
        return getSharePreferences().edit();
    }

    public static SharedPreferences getAppContactVersonSpf(){
        return ContactApplication.getInstance().getSharedPreferences(APP_CONTACT_VERSION, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getAppContactVersonSpfEditor(){
        return getAppContactVersonSpf().edit();
    }

	
	public static SharedPreferences getRegisterInfoSpf(){
		return ContactApplication.getInstance().getSharedPreferences(REGISTER_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getRegisterInfoSpfEditor(){
		return getRegisterInfoSpf().edit();
	}
	
	public static SharedPreferences getFullUpdateSpf(){
		return ContactApplication.getInstance().getSharedPreferences(FULL_UPDATE_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getFullUpdateSpfEditor(){
		return getFullUpdateSpf().edit();
	}
	
	public static SharedPreferences getAddUpdateSpf(){
		return ContactApplication.getInstance().getSharedPreferences(ADD_UPDATE_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getAddUpdateSpfEditor(){
		return getAddUpdateSpf().edit();
	}
	
	public static SharedPreferences getFriendAllIdSpf(){
		return ContactApplication.getInstance().getSharedPreferences(FRIEND_ALLID_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getFriendAllIdSpfEditor(){
		return getFriendAllIdSpf().edit();
	}
	public static SharedPreferences getFriendIndexSpf(){
		return ContactApplication.getInstance().getSharedPreferences(FRIEND_INDEX_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getFriendIndexSpfEditor(){
		return getFriendIndexSpf().edit();
	}
	
	public static SharedPreferences getLastModifySpf(){
		return ContactApplication.getInstance().getSharedPreferences(LAST_MODIFY_CONTACT_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getContactDownSpf(){
		return ContactApplication.getInstance().getSharedPreferences(CONTACT_DOWM_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getLastUploadSpf(){
		return ContactApplication.getInstance().getSharedPreferences(LAST_UPLOAD_INFO, Context.MODE_PRIVATE);
	}
	
	
	
	public static SharedPreferences.Editor getLastModifySpfEditor(){
		return getLastModifySpf().edit();
	}
	
	/**
	 * Any string is accepted as a file name; the file appears on the first commit to it.
	 */
	public static SharedPreferences getSharePreferencesByName(String fileName){
		return ContactApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getStatusTipSharePreferences(){
		return ContactApplication.getInstance().getSharedPreferences(STATUS_TIP_INFO, Context.MODE_PRIVATE);
	}
	
	
	public static SharedPreferences getBusyStatusSharePreferences(){
		return ContactApplication.getInstance().getSharedPreferences(BUSY_STATUS_INFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getSharePreferencesEditor(String fileName){
		return getSharePreferencesByName(fileName).edit();
	}
	
	/** 
	 * 匿名搜索的最后搜索时间的存储 
	 */  
	public static SharedPreferences getLastAnonyTimePreferences(){
		return ContactApplication.getInstance().getSharedPreferences(LAST_ANONY_LOAD_TIME, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getLastLocaionAreaPreferences(){
		return ContactApplication.getInstance().getSharedPreferences(LAST_LOCATION_AREA, Context.MODE_PRIVATE);
	}
	
	/**
	 * 消息设置的KEY
	 */
    public static String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    public static String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    public static String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    public static String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

    public static void setSettingMsgNotification(boolean on) {
        getSharePreferencesEditor().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, on).commit();
    }

    public static boolean getSettingMsgNotification() {
        return getSharePreferences().getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    /**
     * For user 42, this writes key "42" in the file "shared_key_setting_sound".
     */
    public static void setSettingMsgSound(boolean on) {
        String key = String.valueOf(loadUserAccount().getUserId());
        getSharePreferencesByName(SHARED_KEY_SETTING_SOUND).edit()
                .putBoolean(key, on).commit();
    }

    public static boolean getSettingMsgSound() {
        String key = String.valueOf(loadUserAccount().getUserId());
        return getSharePreferencesByName(SHARED_KEY_SETTING_SOUND).getBoolean(key, true);
    }

    /**
     * Same per-user layout as the sound setting, in the file "shared_key_setting_vibrate".
     */
    public static void setSettingMsgVibrate(boolean on) {
        String key = String.valueOf(loadUserAccount().getUserId());
        getSharePreferencesByName(SHARED_KEY_SETTING_VIBRATE).edit()
                .putBoolean(key, on).commit();
    }

    public static boolean getSettingMsgVibrate() {
        String key = String.valueOf(loadUserAccount().getUserId());
        return getSharePreferencesByName(SHARED_KEY_SETTING_VIBRATE).getBoolean(key, true);
    }

    public static void setSettingMsgSpeaker(boolean on) {
        getSharePreferencesEditor().putBoolean(SHARED_KEY_SETTING_SPEAKER, on).commit();
    }

    public static boolean getSettingMsgSpeaker() {
        return getSharePreferences().getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
    }
}
