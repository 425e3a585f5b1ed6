/*
 * Binds a list of second-degree friend entities to list rows that show a photo, a status icon and
 * label, a city, a fire badge and two action buttons. getView reuses rows: initView builds a
 * ViewHandle tag once per inflated row, and initViewData refills it and rewires its listeners for
 * each position. onItemClick is called from outside with the touch point. It opens the friend's
 * profile only when the touch lands on the photo, whose bounds it measures on the first click and
 * keeps in fields. The gesture button opens a popup whose choices send a tagged text message to
 * the friend and play a matching animation, and the talk button opens a one-to-one chat.
 */
package com.brasavia.closer.module.main_2.avt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.GIFPlayAvt;
import com.brasavia.closer.module.chat.avt.SingleChatActivity;
import com.brasavia.closer.module.main_2.BasicFriendEntity;
import com.brasavia.closer.module.main_2.TwoDegreesOfFriendEntity;
import com.brasavia.closer.module.person.avt.GuestMainAvt;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

public class TwoDegreesAdapter extends BaseAdapter {
	private Context mContext;
	private List<TwoDegreesOfFriendEntity> mFriendList;
	/**
	 * mWinWidth of zero means the photo bounds have not been measured yet; mLeft to mBottom then
	 * hold the photo rectangle in row coordinates, shared by every row.
	 */
	private int mWinWidth;
	private int mLeft;
	private int mRight;
	private int mTop;
	private int mBottom;
	
	public TwoDegreesAdapter (Context context, List<TwoDegreesOfFriendEntity> list) {
		this.mContext = context;
		this.mFriendList = list;
	}
	
	@Override
	public int getCount () {
		// A null list counts as empty, so getView is never asked for a row.
		return null==mFriendList ? 0 : mFriendList.size();
	}

	@Override
	public TwoDegreesOfFriendEntity getItem (int position) {
		return null==mFriendList ? null : mFriendList.get(position);
	}

	@Override
	public long getItemId (int position) {
		return position;
	}

	
	/**
	 * x and y are compared with bounds measured relative to the row, so callers must pass the
	 * touch point in that frame.
	 */
	public void onItemClick (View view, int position, float x, float y) {
		ViewHandle vh = (ViewHandle) view.getTag();
		if (mWinWidth == 0) {
			// The row width plus its left offset on both sides gives the full width, and the photo
			// is taken as centred in it. For example, a row 680 wide at left 20 gives 720, and a
			// 120-wide photo then spans 300 to 420.
			mWinWidth = view.getWidth() + view.getLeft() * 2;
			mLeft = (mWinWidth - vh.ivPhoto.getWidth()) / 2;
			mRight = mLeft + vh.ivPhoto.getWidth();
			mTop = view.getPaddingTop();
			mBottom = mTop + vh.ivPhoto.getHeight();
		}
		
		// Edges are inclusive, so a touch exactly on the photo border still opens the profile.
		if (mLeft <= x && x <= mRight && mTop <= y && y <= mBottom) {
			Intent it = new Intent(mContext, GuestMainAvt.class);
			it.putExtra("friendId", getItem(position).getFriendId());
			it.putExtra("friendName", getItem(position).getName());
			it.putExtra("areaName", getItem(position).getAreaName());
			mContext.startActivity(it);
		}
	}

	@Override
	public View getView (int position, View view, ViewGroup arg2) {
		// A null view means nothing is available to reuse, so a new row is inflated; otherwise the
		// passed row and its tag are refilled.
		if (null == view) {
			view =  initView();
		}
		initViewData(view, position);
		return view;
	}
	

	private View initView () {
		View view = LayoutInflater.from(mContext).inflate(R.layout.v2_md_main_two_degrees_item, null);
		ViewHandle vh = new ViewHandle();
		vh.layoutMain = (RelativeLayout) view.findViewById(R.id.layout_main);
		vh.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		vh.ivState = (ImageView) view.findViewById(R.id.iv_state);
		vh.tvContent = (TextView) view.findViewById(R.id.tv_content);
		vh.btnFire = (Button) view.findViewById(R.id.btn_fire);
		vh.tvLocationCity = (TextView) view.findViewById(R.id.tv_location_city);
		vh.btnTalkShallow = (Button) view.findViewById(R.id.btn_talk_shallow);
		vh.btnToTalk = (Button) view.findViewById(R.id.btn_to_talk);

		view.setTag(vh);
		return view;
	}

	private void initViewData (View view, final int position) {
		final TwoDegreesOfFriendEntity entity = mFriendList.get(position);
		final ViewHandle vh = (ViewHandle) view.getTag();

		vh.layoutMain.setBackgroundResource(R.drawable.bg_two_degrees_friends_item);
		XBitmapUtil.diaPlay(vh.ivPhoto, entity.getHeadUrl(), null);

		vh.layoutMain.setBackgroundResource(R.drawable.bg_two_degrees_friends_item);
		XBitmapUtil.diaPlay(vh.ivPhoto, entity.getHeadUrl() + "?size=1", null);
		// The status icon comes from the status id. The switch sets a fixed label for four known
		// statuses only, so any other status leaves the label text as it was.
		vh.ivState.setBackgroundResource(BasicFriendEntity.getStatusResourceId(entity.getStatus()));
		switch (entity.getStatus()) {
		case BasicFriendEntity.STATUS_DINNER:
			vh.tvContent.setText("我想吃喝");
			break;
		case BasicFriendEntity.STATUS_SING:
			vh.tvContent.setText("我想唱k");
			break;
		case BasicFriendEntity.STATUS_PLAY_BALL:
			vh.tvContent.setText("我想打球");
			break;
		case BasicFriendEntity.STATUS_PLAY_CARD:
			vh.tvContent.setText("我想打牌");
			break;
		}

		String locationCity = entity.getAreaName();
		// A null or empty area name shows a fixed placeholder instead.
		if (null == locationCity || "".equals(locationCity)) {
			vh.tvLocationCity.setText("未知");
		} else {
			vh.tvLocationCity.setVisibility(View.VISIBLE);
			vh.tvLocationCity.setText(locationCity);
		}
		if (entity.getMarkNum() >= 50) { // 标记数达到50个显示火苗图标
			vh.btnFire.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between rows.
			vh.btnFire.setVisibility(View.INVISIBLE);
		}
		
		// Listeners are set again on every bind so that a reused row acts on its current entity
		// and position.
		vh.btnFire.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View v) {
				showFireTip(vh.btnFire);
			}
		});
		vh.btnTalkShallow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View v) {
				showTakingFaces(vh.btnTalkShallow, position);
			}
		});
		vh.btnToTalk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick (View v) {
				String userId = String.valueOf(entity.getFriendId());
				String name = entity.getName();
				Intent it = new Intent(mContext, SingleChatActivity.class);
				it.putExtra("userId", userId);
				it.putExtra("name", name);
				it.putExtra("headUrl", entity.getHeadUrl());
				mContext.startActivity(it);
			}
		});
	}
	
	/**
	 * The helper hands the listener a view, and tapping that view closes the popup.
	 */
	private void showFireTip (Button view) {
		final PopWindowHelp popWindowHelp = new PopWindowHelp(mContext, R.layout.v2_md_main_fire_tip);
		popWindowHelp.setListener(new PopWindowHelp.PopupWindowListener() {
			
			@Override
			public void addCListener (View v) {
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick (View v) {
						popWindowHelp.closPopWindow();
					}
				});
			}
		});
		popWindowHelp.showPopWindow(view, 1, -20, 10);
	}
	
	private void showTakingFaces (Button view, final int position) {
		final PopWindowHelp popWindowHelp = new PopWindowHelp(mContext, R.layout.v2_md_main_talking_face);
		popWindowHelp.setListener(new PopWindowHelp.PopupWindowListener() {
			
			@Override
			public void addCListener (View v) {
				// One message is built each time the popup content is wired. It carries the
				// msg_type and anm_played attributes and is addressed to the friend's id as a
				// string, and all four buttons share it.
				final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setAttribute("msg_type", "molest");
				message.setAttribute("anm_played", "0");
				TwoDegreesOfFriendEntity entity =  getItem(position);
				message.setReceipt(String.valueOf(entity.getFriendId()));
				
				Button btnFace1 = (Button) v.findViewById(R.id.btn_face1);
				Button btnFace2 = (Button) v.findViewById(R.id.btn_face2);
				Button btnFace3 = (Button) v.findViewById(R.id.btn_face3);
				Button btnFace4 = (Button) v.findViewById(R.id.btn_face4);
				btnFace1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick (View v) {
						// Each button adds a body with its gesture label, sends the message,
						// starts the animation with the same label and then closes the popup.
						TextMessageBody txtBody = new TextMessageBody("[戳一下]");
						message.addBody(txtBody);
						sendMolest(message);
						playMolest("[戳一下]");
						popWindowHelp.closPopWindow();
					}
				});
				btnFace2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick (View v) {
						TextMessageBody txtBody = new TextMessageBody("[摸一下]");
						message.addBody(txtBody);
						sendMolest(message);
						playMolest("[摸一下]");
						popWindowHelp.closPopWindow();
					}
				});
				btnFace3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick (View v) {
						TextMessageBody txtBody = new TextMessageBody("[亲一下]");
						message.addBody(txtBody);
						sendMolest(message);
						playMolest("[亲一下]");
						popWindowHelp.closPopWindow();
					}
				});
				btnFace4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick (View v) {
						TextMessageBody txtBody = new TextMessageBody("[送颗心]");
						message.addBody(txtBody);
						sendMolest(message);
						playMolest("[送颗心]");
						popWindowHelp.closPopWindow();
					}
				});
			}
		});
		popWindowHelp.showPopWindow(view, 1, -50, 11);
	}
	
	/**
	 * Only messages with direction SEND are passed to the chat manager. Messages from
	 * createSendMessage take that path, and other directions are not sent. Success is printed to
	 * standard output, while errors and progress are ignored.
	 */
	public void sendMolest (final EMMessage message) {
		// 发送消息
		if (message.direct == EMMessage.Direct.SEND) {
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess () {
					System.out.println("发送成功。。。。。");
				}

				@Override
				public void onError (int code, String error) {

				}

				@Override
				public void onProgress (int progress, String status) {

				}

			});
		}
	}

	/**
	 * Starts the animation screen with the gesture label as playType and noHead set to true.
	 */
	public void playMolest (String type) {
		Intent it = new Intent(mContext, GIFPlayAvt.class);
		it.putExtra("playType", type);
		it.putExtra("noHead", true);
		mContext.startActivity(it);
		
	}

	
	/**
	 * Holds a row's child views as its tag, so findViewById runs once per inflated row rather than
	 * on every bind.
	 */
	private class ViewHandle {
		public RelativeLayout layoutMain;
		public ImageView ivPhoto;
		public ImageView ivState;
		public TextView tvContent;
		public Button btnFire;
		public TextView tvLocationCity;
		public Button btnTalkShallow;
		public Button btnToTalk;
	}
	
}
