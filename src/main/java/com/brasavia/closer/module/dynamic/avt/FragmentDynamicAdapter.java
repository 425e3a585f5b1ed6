/*
 * Binds a list of DynamicEntity records to feed rows, inflating each row once and rebinding every
 * part of it on each getView call. initView builds a ViewHandle holder and stores it as the row's
 * tag, and initViewData reads it back, so the two must stay in step. Click handlers open a map or
 * a detail screen, or call the FragmentDynamic's presenter to delete or praise. After deleting or
 * praising they change the shared entity list and call notifyDataSetChanged to redraw. Each row's
 * picture gallery helper is kept in a map keyed by the row view.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.BaiduMapActivity;
import com.brasavia.closer.module.dynamic.DynamicEntity;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.DialogUtils;
import com.brasavia.closer.utils.XBitmapUtil;
import com.brasavia.closer.views.GuideGallery;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDynamicAdapter extends BaseAdapter
{
	
	private Context mContext;
	
	/**
	 * Held by reference, so removals made here also change the list object the fragment passed in.
	 */
	private List<DynamicEntity> mDynamics;
	
	private FragmentDynamic mFragmentDynamic;
	
	/**
	 * 列表项视图与其图片画廊助手的对应关系
	 */
	private Map<View,LayoutGalleryHelper> mGalleryMap;
	
	public FragmentDynamicAdapter(Context context, List<DynamicEntity> dynamics, FragmentDynamic fragmentDynamic)
	{
		mContext=context;
		mDynamics=dynamics;
		mFragmentDynamic=fragmentDynamic;
		mGalleryMap=new HashMap<View, LayoutGalleryHelper>();
	}

	@Override
	public int getCount()
	{
		// A null list shows as an empty list instead of failing.
		return mDynamics==null?0:mDynamics.size();
	}

	@Override
	public Object getItem(int position)
	{
		// With no list this returns the boxed Integer 0 instead of an entity; otherwise the entity
		// is returned cast to Serializable.
		return mDynamics==null?0:(Serializable)mDynamics.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are inflated only once. Recycled rows skip initView but are fully rebound below, so
		// every bind step must reset any state a previous entity left on the row.
		if(convertView==null)
		{
			convertView=initView(position);
		}
		initViewData(convertView, position);
		return convertView;
	}
	
	private View initView(int position)
	{
		// Inflated without a parent, so the root's layout params are not applied until the list
		// adds the row.
		View view=LayoutInflater.from(mContext).inflate(R.layout.md_dynamic_item, null);
		ViewHandle viewHandle=new ViewHandle();
		viewHandle.mSelectedPictureIndex=position;
		viewHandle.mLayoutMain=(LinearLayout)view.findViewById(R.id.layout_main);
		viewHandle.mIvPhoto=(ImageView)view.findViewById(R.id.iv_photo);
		viewHandle.mTvName=(TextView)view.findViewById(R.id.tv_name);
		viewHandle.mTvTime=(TextView)view.findViewById(R.id.tv_time);
		viewHandle.mLayoutPicture=(RelativeLayout)view.findViewById(R.id.layout_picture);
		viewHandle.mGallery=(GuideGallery)view.findViewById(R.id.gallery);
		viewHandle.mLayoutPoints=(LinearLayout)view.findViewById(R.id.layout_points);
		viewHandle.mTvComment=(TextView)view.findViewById(R.id.tv_comment);
		viewHandle.mBtnLocation=(Button)view.findViewById(R.id.btn_location);
		viewHandle.mBtnActivityTitle=(Button)view.findViewById(R.id.btn_activity_title);
		viewHandle.mBtnDelete=(Button)view.findViewById(R.id.btn_delete);
		viewHandle.mBtnComment=(Button)view.findViewById(R.id.btn_comment);
		viewHandle.mbtnLike=(Button)view.findViewById(R.id.btn_like);
		// initViewData depends on this tag holding the ViewHandle.
		view.setTag(viewHandle);
		return view;
	}
	
	/**
	 * 给各个部件初始化
	 * @param view
	 * @param position
	 */
	private void initViewData(View view, int position)
	{
		final DynamicEntity entity=mDynamics.get(position);
		final ViewHandle viewHandle=(ViewHandle)view.getTag();
		
		initBasicInfo(entity, viewHandle);//初始化头像，昵称等基本资料
		initLocationAndActivity(entity, viewHandle);//初始化定位和活动标题
		initDeleteBtn(entity, viewHandle, position);//初始化删除按钮
		initPraiseBtn(entity, viewHandle);//初始化点赞按钮
		turnToSpecificAvt(entity, viewHandle);//跳转到动态详情
		initPicture(view,entity, viewHandle);//初始化图片
	}
	
	
	/**
	 * 初始化头像，昵称等基本资料
	 * @param entity
	 * @param viewHandle
	 */
	private void initBasicInfo(DynamicEntity entity,ViewHandle viewHandle)
	{
		if(entity.getHeadUrl()!=null&&!"".equals(entity.getHeadUrl()))
		{
			XBitmapUtil.diaPlay(viewHandle.mIvPhoto, entity.getHeadUrl(), null);
		}
		else
		{
			// Clears the image so a recycled row does not keep the previous entity's avatar.
			viewHandle.mIvPhoto.setImageDrawable(null);
		}
		viewHandle.mTvName.setText(entity.getUserName());
		viewHandle.mTvTime.setText(DateUtils.getTimeUniform(entity.getSystemTime(), entity.getCreateDate()));
		if(entity.getContent()!=null&&!"".equals(entity.getContent()))
		{
			String text=entity.getContent();
			// Text over 140 characters is cut to its first 138 plus an ellipsis; for example, 200
			// characters show as 139.
			if(text.length()>140)
				text=text.substring(0, 138)+"…";
			viewHandle.mTvComment.setText(text);
			viewHandle.mTvComment.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHandle.mTvComment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化定位和活动标题
	 * @param entity
	 * @param viewHandle
	 */
	private void initLocationAndActivity(final DynamicEntity entity,ViewHandle viewHandle)
	{
		if(entity.getAddress()!=null&&!"".equals(entity.getAddress()))
		{
			viewHandle.mBtnLocation.setText(entity.getAddress());
			viewHandle.mBtnLocation.setVisibility(View.VISIBLE);
			viewHandle.mBtnLocation.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Coordinates are strings parsed only on click, so a null or non-numeric value
					// throws here rather than when the row is bound.
					Intent it=new Intent(mContext, BaiduMapActivity.class);
					it.putExtra("latitude", Double.parseDouble(entity.getLatitude()));
					it.putExtra("longitude", Double.parseDouble(entity.getLongitude()));
					mContext.startActivity(it);
				}
			});
		}
		else
		{
			viewHandle.mBtnLocation.setVisibility(View.GONE);
		}
		if(entity.getActivitySubject()!=null&&!"".equals(entity.getActivitySubject()))
		{
			viewHandle.mBtnActivityTitle.setText(entity.getActivitySubject());
			viewHandle.mBtnActivityTitle.setVisibility(View.VISIBLE);
			viewHandle.mBtnActivityTitle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mFragmentDynamic.getJoinFlag(entity);
				}
			});
		}
		else
		{
			viewHandle.mBtnActivityTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 删除按钮，只有自己发的动态才能删除
	 * @param entity
	 * @param viewHandle
	 * @param position
	 */
	private void initDeleteBtn(final DynamicEntity entity,ViewHandle viewHandle,final int position)
	{
		//自己发的动态才有删除
		if(entity.isDeleteFlag())
		{
			viewHandle.mBtnDelete.setVisibility(View.VISIBLE);
			viewHandle.mBtnDelete.setOnClickListener(new View.OnClickListener()
			{
				// The dialog listener is built in an instance initializer, once per click
				// listener, and captures the row position from bind time.
				private DialogUtils.DialogListerer listerer;
				{
					listerer=new DialogUtils.DialogListerer()
					{
						@Override
						public void ok(String... msg)
						{
							// Removal by that captured position happens before the presenter's
							// delete request by topic id. notifyDataSetChanged then redraws the
							// shortened list.
							mDynamics.remove(position);
							mFragmentDynamic.getmDynamicSpacePresenter().deleteDynamic(entity.getTopicId());
							notifyDataSetChanged();
						}
						
						@Override
						public void cancel()
						{}
					};
				}
				@Override
				public void onClick(View v)
				{
					DialogUtils.choiceNoTitle(mContext, "确定要删除此动态？", listerer);
				}
			});
		}
		else
		{
			viewHandle.mBtnDelete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点赞按钮
	 * @param entity
	 * @param viewHandle
	 */
	private void initPraiseBtn(final DynamicEntity entity,final ViewHandle viewHandle)
	{
		viewHandle.mbtnLike.setText(entity.getPraiseCount()+"");
		//已点赞的按钮变为无法点赞
		if(entity.isPraiseFlag())
		{
			viewHandle.mbtnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pressed, 0, 0, 0);
			viewHandle.mbtnLike.setEnabled(false);
		}
		else
		{
			viewHandle.mbtnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
			viewHandle.mbtnLike.setEnabled(true);
		}
		//点击监听，改变数据集合
		viewHandle.mbtnLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabling first blocks a second tap before the redraw. The count rises by one
				// locally, so 5 becomes 6. The rebind triggered by notifyDataSetChanged then shows
				// the pressed icon and keeps the button disabled through isPraiseFlag.
				viewHandle.mbtnLike.setEnabled(false);
				entity.setPraiseCount(entity.getPraiseCount()+1);
				entity.setPraiseFlag(true);
				mFragmentDynamic.getmDynamicSpacePresenter().praiseActivity(entity.getTopicId());
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 点击跳转到动态详情
	 * @param entity
	 * @param viewHandle
	 */
	private void turnToSpecificAvt(final DynamicEntity entity,ViewHandle viewHandle)
	{
		View.OnClickListener onClickListener=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it=new Intent(mContext, SpecificDynamicAvt.class);
				it.putExtra("dynamicEntity", entity);
				// Started from the fragment with request code 2, so the result goes to the
				// fragment's onActivityResult; the entity itself travels as the extra.
				mFragmentDynamic.startActivityForResult(it,2);
			}
		};
		// The whole row and the comment button share one listener.
		viewHandle.mLayoutMain.setOnClickListener(onClickListener);
		viewHandle.mBtnComment.setOnClickListener(onClickListener);
	}
	
	/**
	 * 初始化图片部分
	 * @param view
	 * @param entity
	 * @param viewHandle
	 */
	private void initPicture(View view,final DynamicEntity entity,final ViewHandle viewHandle)
	{
		// A new helper is built on every bind from the entity's images and its saved selected
		// index, so the gallery reopens at the last picture shown for that entity.
		final LayoutGalleryHelper galleryHelper = new LayoutGalleryHelper(mContext, viewHandle.mGallery, viewHandle.mLayoutPoints, entity.getImgList(),entity.getSelectedIndex());
		//滑动图片
		viewHandle.mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				galleryHelper.changePointView(position);
				viewHandle.mGallery.setmCurrentPosition(position);
				Log.i("dynamic", "imageItemSelected=" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		// Keyed by row view, so a recycled row replaces its old helper and the map holds at most
		// one entry per inflated row.
		mGalleryMap.put(view, galleryHelper);
		//记住当前显示的图片，复用视图时恢复
		galleryHelper.setmPictureChangeListener(new LayoutGalleryHelper.OnPictureChangeListener()
		{
			@Override
			public void onPictureChange(int index)
			{
				// Writing the index back to the entity is what lets the next bind restore the same
				// picture.
				entity.setSelectedIndex(index);
			}
		});
	}
	
	/**
	 * Cached as each row's tag so bind steps reach child views without repeated findViewById
	 * calls.
	 */
	private class ViewHandle
	{
		public int order;//在列表中的位置
		public int mSelectedPictureIndex;//当前显示的图片的索引
		private LinearLayout mLayoutMain;//主布局
		public ImageView mIvPhoto;//头像
		public TextView mTvName;//名字
		public TextView mTvTime;//创建时间
		public RelativeLayout mLayoutPicture;//图片部分
		public GuideGallery mGallery;//图片画廊
		public LinearLayout mLayoutPoints;//圆点
		public TextView mTvComment;//动态内容
		public Button mBtnLocation;//地址按钮
		public Button mBtnActivityTitle;//活动标题按钮
		public Button mBtnDelete;//删除按钮
		public Button mBtnComment;//评论按钮
		public Button mbtnLike;//点赞按钮
	}

	public List<DynamicEntity> getmDynamics()
	{
		return mDynamics;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged; the caller must do that for
	 * the rows to change.
	 */
	public void setmDynamics(List<DynamicEntity> mDynamics)
	{
		this.mDynamics = mDynamics;
	}
}
