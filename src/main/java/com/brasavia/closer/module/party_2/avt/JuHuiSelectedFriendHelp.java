/*
 * Keeps a strip of avatars for the chosen people, built from two lists handed in by reference: app
 * friends and phone contacts. notifyDataSetChanged rebuilds the whole strip and records which
 * entity each avatar view stands for. A tap on an avatar removes the view and that entity from
 * whichever list holds it, so the caller's lists change too. The setters must be called before
 * notifyDataSetChanged for anything to show, and either list may be left null.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已选择人员得管理
 *
 */
public class JuHuiSelectedFriendHelp implements View.OnClickListener {

	private Context mContext;

	/**
	 * Maps each avatar view in the strip to the friend or contact it shows, so onClick can find
	 * what to remove. It is cleared on every rebuild.
	 */
	private Map<View, Object> mPhotoMap;

	private List<OnceAFriendEntity> mSelectedOnceFriend;

	private List<PhoneAddrBookEntity> mSelectedPhoneFriend;

	private LinearLayout mLayoutPhoto;

	public JuHuiSelectedFriendHelp(Context context, LinearLayout layoutPhotos) {
		this.mContext = context;
		this.mLayoutPhoto = layoutPhotos;
		this.mPhotoMap = new HashMap<View, Object>();
	}

	/**
	 * Friends are added first and phone contacts after them, so the strip keeps that order.
	 */
	public void notifyDataSetChanged() {
		mLayoutPhoto.removeAllViewsInLayout();
		mPhotoMap.clear();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (mSelectedOnceFriend != null) {
			for (OnceAFriendEntity f : mSelectedOnceFriend) {
				View v = inflater.inflate(R.layout.v2_juhui_photo_item, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_photo);
				XBitmapUtil.diaPlay(iv, f.getHeadUrl(), null);
				mPhotoMap.put(v, f);
				mLayoutPhoto.addView(v);
				v.setOnClickListener(this);

			}
		}
		if (mSelectedPhoneFriend != null) {
			for (int i = 0; i < mSelectedPhoneFriend.size(); i++) {
				PhoneAddrBookEntity p = mSelectedPhoneFriend.get(i);
				View v = inflater.inflate(R.layout.v2_juhui_photo_item, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_photo);
				TextView tvName = (TextView) v.findViewById(R.id.tv_name);
				// Contacts have no photo, so each gets a coloured circle picked by its index plus
				// the first character of its name. Indexes 0, 1, 2, 3 use colour 1, 2, 3, then 1
				// again.
				iv.setImageResource(colors[i % colors.length]);
				tvName.setText(p.getPhoneAddressName().subSequence(0, 1));
				mPhotoMap.put(v, p);
				mLayoutPhoto.addView(v);
				v.setOnClickListener(this);
			}
		}
	}

	private final int[] colors = { R.drawable.shape_circle_color1, R.drawable.shape_circle_color2, R.drawable.shape_circle_color3 };

	@Override
	public void onClick(View v) {
		mLayoutPhoto.removeView(v);
		// The entity is removed from both lists because the view alone does not say which list it
		// came from. Removing from a list that lacks the entity leaves that list unchanged.
		Object entity = mPhotoMap.remove(v);
		if (mSelectedOnceFriend != null) {
			mSelectedOnceFriend.remove(entity);
		}
		if (mSelectedPhoneFriend != null) {
			mSelectedPhoneFriend.remove(entity);
		}
	}

	/**
	 * Joins friend IDs with commas and drops the trailing comma: IDs 5 and 9 give "5,9". A null or
	 * empty list gives "".
	 */
	public String getFrindIds() {
		if (mSelectedOnceFriend != null) {
			StringBuilder sb = new StringBuilder();
			for (OnceAFriendEntity f : mSelectedOnceFriend) {
				sb.append(f.getFriendId()).append(",");
			}
			return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		}
		return "";
	}

	/**
	 * Same joining as getFrindIds, applied to the contacts' phone numbers.
	 */
	public String getPhoneNumbers() {
		if (mSelectedPhoneFriend != null) {
			StringBuilder sb = new StringBuilder();
			for (PhoneAddrBookEntity p : mSelectedPhoneFriend) {
				sb.append(p.getPhoneNumber()).append(",");
			}
			return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		}
		return "";
	}

	/**
	 * Sums both lists; a null list adds zero.
	 */
	public int getSelectedCount() {
		int count = 0;
		if (mSelectedOnceFriend != null) {
			count = mSelectedOnceFriend.size();
		}
		if (mSelectedPhoneFriend != null) {
			count += mSelectedPhoneFriend.size();
		}
		return count;
	}

	public void setmSelectedOnceFriend(List<OnceAFriendEntity> mSelectedOnceFriend) {
		this.mSelectedOnceFriend = mSelectedOnceFriend;
	}

	public void setmSelectedPhoneFriend(List<PhoneAddrBookEntity> mSelectedPhoneFriend) {
		this.mSelectedPhoneFriend = mSelectedPhoneFriend;
	}

}
