/*
 * Represents one row of tb_phone_addr_book_back. The static names give the table and its five
 * columns, the private fields hold one row's values, and toContentValues packs those values under
 * the same names for an insert or update. The static names are not final, so reassigning one
 * changes every statement built from it afterwards.
 */
package com.brasavia.closer.module.addrbook;

import android.content.ContentValues;

public class ContactRaw {
	public static String TABLE_NAME = "tb_phone_addr_book_back";
	public static String COLUMN_CONTACT_ID = "contactId";
	public static String COLUMN_TEL = "tel";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_PHOTO_ID = "photoId";
	public static String COLUMN_ADD_TIME = "addTime";


	private String contactId;
	private String tel;
	private String name;
	private String photoId;
	private String addTime;
	
	
	/**
	 * Returns a new array on each call, in the same order as the columns in the CREATE statement,
	 * so a caller may change it without affecting others.
	 */
	public static String[] getAllColumn(){
		String[] columns = new String[]{
			    COLUMN_CONTACT_ID,
			    COLUMN_TEL,
			    COLUMN_NAME,
			    COLUMN_PHOTO_ID,
			    COLUMN_ADD_TIME
		};
		return columns;
	}

	/**
	 * A field that is null is put as null, which is written to the column as SQL NULL.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CONTACT_ID, contactId);
		cv.put(COLUMN_TEL, tel);
		cv.put(COLUMN_NAME, name);
		cv.put(COLUMN_PHOTO_ID, photoId);
		cv.put(COLUMN_ADD_TIME, addTime);
		return cv;
	}
	
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	
}
