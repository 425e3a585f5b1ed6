/*
 * Adapts a list of MarkInfoEntity rows for one of two fragments, FragmentMarkMe or FragmentMyMark,
 * showing each friend's avatar, display name and mark count. The constructor used decides which
 * fragment supplies the context and the remark map, and the type flag picks the wording of the
 * count. getView reuses rows through a ViewHandle tag, and tapping an avatar opens GuestMainAvt
 * for that friend.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.person.MarkInfoEntity;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkListAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * The initial empty list is replaced by whichever list the constructor receives, so the
	 * caller's list is what the adapter reads.
	 */
	private List<MarkInfoEntity> mMarkList = new ArrayList<MarkInfoEntity>();

	private int mType;

	/**
	 * Friend remarks keyed by friend id as a string, taken once from the owning fragment at
	 * construction.
	 */
	Map<String, String> mRemarkMap;
	
	/**
	 * Only the field for the fragment passed to the constructor is set; the other stays null.
	 */
	private FragmentMarkMe mFragmentMarkMe;
	private FragmentMyMark mFragmentMyMark;

	public MarkListAdapter(FragmentMarkMe fragment,
			List<MarkInfoEntity> mMarkList, int type) {
		this.mFragmentMarkMe = fragment;
		this.mContext = fragment.getActivity();
		this.mMarkList = mMarkList;
		this.mType = type;
		mRemarkMap = mFragmentMarkMe.getRemarkMap();
	}
	
	public MarkListAdapter(FragmentMyMark fragment,
			List<MarkInfoEntity> mMarkList, int type) {
		this.mFragmentMyMark = fragment;
		this.mContext = fragment.getActivity();
		this.mMarkList = mMarkList;
		this.mType = type;
		mRemarkMap = mFragmentMyMark.getRemarkMap();
	}

	@Override
	public int getCount() {
		return mMarkList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initView();
		}
		// Runs for both new and recycled rows, so every field of a reused row is overwritten.
		initViewData(convertView, position);
		return convertView;
	}

	private View initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.md_person_mark_list_item, null);
		ViewHandle viewHandle = new ViewHandle();
		viewHandle.iv_photo = (CircleImageView) view
				.findViewById(R.id.iv_photo);
		viewHandle.tv_name = (TextView) view.findViewById(R.id.tv_name);
		viewHandle.tv_num = (TextView) view.findViewById(R.id.tv_num);
		view.setTag(viewHandle);
		return view;
	}

	private void initViewData(View convertView, final int position) {
		final MarkInfoEntity entity = mMarkList.get(position);
		ViewHandle viewHandle = (ViewHandle) convertView.getTag();
		// Appends a size query parameter to the head URL before loading it into the circular
		// image.
		XBitmapUtil.diaPlay(viewHandle.iv_photo, entity.getHeadUrl()
				+ "?size=2", null);
		
		// a remark set for the friend replaces the name
		String displayName = entity.getName();
		// The id is turned into a string key, so friend id 42 looks up "42".
		if (mRemarkMap.containsKey(entity.getFriendId() + "")) {
			displayName = mRemarkMap.get(entity.getFriendId() + "");
		}
		// Copied into a final local so the click listener below can capture the name actually
		// shown.
		final String friendName = displayName;
		viewHandle.tv_name.setText(displayName);
		// Type 0 words the count as marks received from the friend; any other type words it as
		// marks the user gave.
		if (mType == 0) {
			viewHandle.tv_num.setText("码客了我" + entity.getMarkCount() + "次");
		} else {
			viewHandle.tv_num.setText("被我码客了" + entity.getMarkCount() + "次");
		}

		viewHandle.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GuestMainAvt.class);
				// The friend id is passed as getFriendId returns it, and the name passed is the
				// remark when one exists.
				intent.putExtra("friendId", entity.getFriendId());
				intent.putExtra("friendName", friendName);
				mContext.startActivity(intent);
			}
		});

	}

	public class ViewHandle {
		CircleImageView iv_photo;
		TextView tv_name;
		TextView tv_num;
	}

}
