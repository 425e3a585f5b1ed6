/*
 * Binds each push message about the user's posts to one reusable row of a list. getView inflates a
 * row only when no recycled view is given, keeps the row's child views in a ViewHandle stored as
 * its tag, and then initViewData picks one of four fillers by the entity's type. The fillers share
 * the scratch list mContentList, which is cleared and refilled before each styled text is built
 * with the two fixed colours. For apply messages the row's button calls back into MyDynamicAvt,
 * which later sets the entity's type to invited and redraws, turning the button into a grey
 * disabled one.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;
import com.brasavia.closer.utils.XBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MyDynamicAvt列表item适配器
 */
public class MyDynamicAdapter extends BaseAdapter {

    private Context mContext;
    private List<DynamicPushEntity> mDynamicPushList;
    /**
     * Scratch pieces for the next styled text; each filler clears it first, so pieces from an
     * earlier row or an earlier field never leak into the text being set.
     */
    private List<String> mContentList;
    /**
     * Two colours read once from resources, black first and normal second, passed with every
     * styled title and card text.
     */
    private List<Integer> mColors;

    public MyDynamicAdapter (Context context, List<DynamicPushEntity> dynamicPushList) {

        mContext = context;
        mDynamicPushList = dynamicPushList;

        mColors = new ArrayList<>();
        mColors.add (mContext.getResources ().getColor (R.color.text_black));
        mColors.add (mContext.getResources ().getColor (R.color.text_normal));

        mContentList = new ArrayList<> ();
    }

    @Override
    public int getCount () {

        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mDynamicPushList == null ? 0 : mDynamicPushList.size ();
    }

    @Override
    public Object getItem (int position) {

        return mDynamicPushList == null ? null : mDynamicPushList.get (position);
    }

    @Override
    public long getItemId (int position) {

        // Ids are just positions, so an id stops matching its entity once items are added before
        // it or the list is refreshed.
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its ViewHandle tag, so inflation and view lookups happen
        // only for new rows; each filler must reset every view it uses, because the row may still
        // show an earlier item.
        if (convertView == null) {

            convertView = initView ();
        }

        initViewData (convertView, position);

        return convertView;
    }

    private void initViewData (View convertView, int position) {

        ViewHandle viewHandle = (ViewHandle) convertView.getTag ();

        DynamicPushEntity pushEntity = (DynamicPushEntity) getItem (position);

        // Interning lets the == comparisons below match the string literals, which the language
        // also interns; apply and invited share one filler that only draws the button differently.
        String type = pushEntity.getType ().intern ();
        if ("comment" == type) {

            //评论了我的动态
            initCommentView (pushEntity, viewHandle);
        } else if ("reply" == type) {

            //回复了我的评论
            initReplyView (pushEntity, viewHandle);
        } else if ("praise" == type) {

            //点赞了我的动态
            initPraiseView (pushEntity, viewHandle);
        } else if ("apply" == type
                || "invited" == type) {

            //申请加入聚会
            initApplyView (position, pushEntity, viewHandle);
        }
    }

    /**
     * 评论了我的动态
     *
     * @param pushEntity 消息实体类
     * @param viewHandle view holder
     */
    private void initCommentView (DynamicPushEntity pushEntity, ViewHandle viewHandle) {

        XBitmapUtil.diaPlay (viewHandle.mIvPhoto, pushEntity.getCommenterHeadUrl (), null);

        //标题
        mContentList.clear ();
        mContentList.add (pushEntity.getCommenterName ());
        mContentList.add ("评论了我的动态");
        // Builds the title from two pieces, the commenter's name and the fixed phrase, styled with
        // the two colours.
        viewHandle.mTvDynamicTitle.setText (StringUtils.getColorsString (mContentList, mColors));

        //时间
        viewHandle.mTvTime.setText (DateUtils.getTimeUniform (System.currentTimeMillis (), Long.parseLong (pushEntity.getSystemTime ())));

        viewHandle.mTvComment.setText (pushEntity.getCommentContent ());
        // Made visible again because a recycled row from a praise or apply item has this view
        // hidden.
        viewHandle.mTvComment.setVisibility (View.VISIBLE);

        XBitmapUtil.diaPlay (viewHandle.mIvPicture, pushEntity.getTopicImage (), null);

        viewHandle.mTvCardContent.setText (pushEntity.getTopicContent ());

        // Hidden so a recycled row that showed an apply item does not keep its button.
        viewHandle.mBtnApply.setVisibility (View.GONE);
    }

    /**
     * 回复了我的评论
     *
     * @param pushEntity 消息实体类
     * @param viewHandle view holder
     */
    private void initReplyView (DynamicPushEntity pushEntity, ViewHandle viewHandle) {

        XBitmapUtil.diaPlay (viewHandle.mIvPhoto, pushEntity.getReplyHeadUrl (), null);

        //标题
        mContentList.clear ();
        mContentList.add (pushEntity.getReplyName ());

        // The title depends on who was replied to: if the last reply id parses to the signed-in
        // account's user id, it reads as a reply to my comment; otherwise it names that person. A
        // null or empty id takes the else branch.
        if (pushEntity.getLastReplyId () != null && !"".equals (pushEntity.getLastReplyId ())
                && Long.parseLong (pushEntity.getLastReplyId ()) == MSPreferenceManager.loadUserAccount ().getUserId ()) {
            mContentList.add ("回复了我的评论");
        } else {
            mContentList.add ("回复了");
            mContentList.add (pushEntity.getLastReplyName ());
        }
        viewHandle.mTvDynamicTitle.setText (StringUtils.getColorsString (mContentList, mColors));

        //时间
        viewHandle.mTvTime.setText (DateUtils.getTimeUniform (System.currentTimeMillis (), Long.parseLong (pushEntity.getSystemTime ())));

        viewHandle.mTvComment.setText (pushEntity.getReplyContent ());
        viewHandle.mTvComment.setVisibility (View.VISIBLE);

        XBitmapUtil.diaPlay (viewHandle.mIvPicture, pushEntity.getTopicImage (), null);

        // The card quotes the last reply as four pieces, e.g. A, 回复, "B:", then the reply text.
        mContentList.clear ();
        mContentList.add (pushEntity.getLastReplyName ());
        mContentList.add ("回复");
        mContentList.add (pushEntity.getLastRepliedName () + ":");
        mContentList.add (pushEntity.getLastReplyContent ());
        viewHandle.mTvCardContent.setText (StringUtils.getColorsString (mContentList, mColors));

        viewHandle.mBtnApply.setVisibility (View.GONE);
    }

    /**
     * 点赞了我的动态
     *
     * @param pushEntity 消息实体类
     * @param viewHandle view holder
     */
    private void initPraiseView (DynamicPushEntity pushEntity, ViewHandle viewHandle) {

        XBitmapUtil.diaPlay (viewHandle.mIvPhoto, pushEntity.getPraiserHeadUrl (), null);

        //标题
        mContentList.clear ();
        mContentList.add (pushEntity.getPraiserName ());
        mContentList.add ("点赞了");
        viewHandle.mTvDynamicTitle.setText (StringUtils.getColorsString (mContentList, mColors));

        //时间
        viewHandle.mTvTime.setText (DateUtils.getTimeUniform (System.currentTimeMillis (), Long.parseLong (pushEntity.getSystemTime ())));

        // Praise items have no text of their own, so the comment line is hidden.
        viewHandle.mTvComment.setVisibility (View.GONE);

        XBitmapUtil.diaPlay (viewHandle.mIvPicture, pushEntity.getTopicImage (), null);

        viewHandle.mTvCardContent.setText (pushEntity.getTopicContent ());

        viewHandle.mBtnApply.setVisibility (View.GONE);
    }

    /**
     * 申请加入聚会
     *
     * @param position   当前位置
     * @param pushEntity 消息实体类
     * @param viewHandle view holder
     */
    private void initApplyView (final int position, final DynamicPushEntity pushEntity, ViewHandle viewHandle) {

        XBitmapUtil.diaPlay (viewHandle.mIvPhoto, pushEntity.getHeadUrl (), null);

        //标题
        mContentList.clear ();
        mContentList.add (pushEntity.getMemberName ());
        mContentList.add ("申请加入聚会");
        viewHandle.mTvDynamicTitle.setText (StringUtils.getColorsString (mContentList, mColors));

        //时间
        viewHandle.mTvTime.setText (DateUtils.getTimeUniform (System.currentTimeMillis (), Long.parseLong (pushEntity.getSystemTime ())));

        viewHandle.mTvComment.setVisibility (View.GONE);

        XBitmapUtil.diaPlay (viewHandle.mIvPicture, pushEntity.getTopicImage (), null);

        mContentList.clear ();
        // The subject is wrapped in # marks, e.g. a subject Hiking shows as #Hiking#.
        mContentList.add ("#" + pushEntity.getActivitySubject () + "#");
        viewHandle.mTvCardContent.setText (StringUtils.getColorsString (mContentList, mColors));

        viewHandle.mBtnApply.setVisibility (View.VISIBLE);
        // Apply rows show an enabled green accept button. Invited rows show a grey disabled one,
        // which is how a row is drawn once MyDynamicAvt sets the type to invited after a
        // successful accept.
        if ("apply".equals (pushEntity.getType ())) {
            viewHandle.mBtnApply.setText ("同意");
            viewHandle.mBtnApply.setTextColor (mContext.getResources ().getColor (R.color.md_main_green));
            viewHandle.mBtnApply.setBackgroundResource (R.drawable.btn_item_selector);
            viewHandle.mBtnApply.setEnabled (true);

            // The listener is recreated on every bind so it captures this row's position and
            // entity, not those of the item the recycled view showed before.
            viewHandle.mBtnApply.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {

                    // The callback only happens when the adapter was built with MyDynamicAvt as
                    // its context. The position is the data index, so it can be used on the
                    // activity's list without a header offset.
                    if (mContext instanceof MyDynamicAvt) {

                        MyDynamicAvt myDynamicAvt = (MyDynamicAvt) mContext;
                        myDynamicAvt.acceptActivityApply (position, Long.parseLong (pushEntity.getActivityId ()), Long.parseLong (pushEntity.getInviterId ()));
                    }
                }
            });
        } else if ("invited".equals (pushEntity.getType ())) {

            viewHandle.mBtnApply.setText ("已同意");
            viewHandle.mBtnApply.setTextColor (mContext.getResources ().getColor (R.color.gray));
            viewHandle.mBtnApply.setBackground (null);
            // Disabling the button stops the listener left from an earlier apply binding of this
            // view from firing.
            viewHandle.mBtnApply.setEnabled (false);
        }
    }

    private View initView () {

        // The row is inflated with no parent, and the holder is built right away so later binds
        // only read the tag.
        View itemView = LayoutInflater.from (mContext).inflate (R.layout.md_my_dynamic_item, null);

        ViewHandle viewHandle = new ViewHandle ();
        viewHandle.mIvPhoto = (ImageView) itemView.findViewById (R.id.iv_photo);
        viewHandle.mTvDynamicTitle = (TextView) itemView.findViewById (R.id.tv_dynamic_title);
        viewHandle.mTvTime = (TextView) itemView.findViewById (R.id.tv_time);
        viewHandle.mTvComment = (TextView) itemView.findViewById (R.id.tv_comment);
        viewHandle.mIvPicture = (ImageView) itemView.findViewById (R.id.iv_picture);
        viewHandle.mTvCardContent = (TextView) itemView.findViewById (R.id.tv_card_content);
        viewHandle.mBtnApply = (Button) itemView.findViewById (R.id.btn_apply);

        itemView.setTag (viewHandle);

        return itemView;
    }

    /**
     * Holder for one row's child views, filled once in initView and read back from the tag on
     * every bind.
     */
    private class ViewHandle {

        public ImageView mIvPhoto;
        public TextView mTvDynamicTitle;
        public TextView mTvTime;
        public TextView mTvComment;
        public ImageView mIvPicture;
        public TextView mTvCardContent;
        public Button mBtnApply;
    }
}
