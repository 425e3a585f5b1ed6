/*
 * Backs a ListView of anonymous tip-off rows and picks one of three layouts for each row. The
 * choice depends on whether the row's friend id equals the logged-in user's id and whether the row
 * has an anonymity id. getView inflates a layout or reuses a recycled one, binds head images,
 * names, smiley-rendered content and true/false counts, and wires click targets to other
 * activities. A true or false vote calls Server.setAnonyTrueFalseNum. Its callback updates the
 * entity's state and count, saves the entity through AnoyFriendEntity.updateAnonymMity into the
 * "closer.db" database, and calls notifyDataSetChanged so the row is redrawn from the new state.
 * State "2" shows the true side pressed, "3" the false side, and "0" leaves both open.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.module.discover.AnoyFriendEntity;
import com.brasavia.closer.module.member.UserAccount;
import com.brasavia.closer.module.share.avt.AnonymityShareAvt;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.Logging;
import com.brasavia.closer.utils.XBitmapUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;

import java.util.List;

import org.json.JSONObject;

public class AdapterAnonymityItem extends BaseAdapter {
    public static final int ANONYMITY_ME = 1;
    public static final int ANONYMITY_NORMAL = 2;
    public static final int ANONYMITY_NONE = 3;
    public static final int ANONYMITY_ME_NONE = 4;
    public static final int MAX_TYPE = 5;
    LayoutInflater mInflater;
    Context mContext;
    private List<AnoyFriendEntity> anonymityEntities;

    UserAccount mUserAccount;
    private String userId;
    BitmapUtils bitmapUtils;
    DbUtils dbUtils;

    /**
     * Loads the logged-in account from preferences and keeps its id as a string, because
     * getItemViewType compares it with each entity's string friend id. The database handle is used
     * later to save vote state after each server callback.
     */
    public AdapterAnonymityItem(List<AnoyFriendEntity> anonymityEntities, Context context) {
        this.anonymityEntities = anonymityEntities;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        mUserAccount = MSPreferenceManager.loadUserAccount();
        userId = String.valueOf(mUserAccount.getUserId());
        bitmapUtils = new BitmapUtils(mContext);
        dbUtils = DbUtils.create(mContext, "closer.db");
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItemViewType, which do not check for
        // null, are never reached in that case.
        return anonymityEntities == null ? 0 : anonymityEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return anonymityEntities == null ? null : anonymityEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AnoyFriendEntity anoyFriendEntity = anonymityEntities.get(position);
        // Example: with userId "42", a row with friendId "42" and anonymityId "7" gives
        // ANONYMITY_ME, and anonymityId null or "0" gives ANONYMITY_ME_NONE. A row with friendId
        // "9" gives ANONYMITY_NORMAL whatever its anonymity id.
        return userId.equals(anoyFriendEntity.getFriendId()) ?
                ((anoyFriendEntity.getAnonymityId() != null && !"0".equals(anoyFriendEntity.getAnonymityId())) ? ANONYMITY_ME : ANONYMITY_ME_NONE)
                : ANONYMITY_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every type from getItemViewType to be below this count, so returning 5
        // covers the values 1, 2 and 4 used here.
        return MAX_TYPE;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnoyFriendEntity anoyFriendEntity = anonymityEntities.get(position);
        final String friendId = anoyFriendEntity.getFriendId();

        ViewHolder holder;
        int viewType = getItemViewType(position);
        // ListView only hands back a recycled view of the same type, so a tagged holder always
        // matches the layout inflated for this row's type.
        if (convertView == null) {
            holder = new ViewHolder();

            // Each layout fills only the holder fields for the views it has. ANONYMITY_ME_NONE
            // sets just the tip-off and share buttons, so the other holder fields stay null for
            // those rows.
            switch (viewType) {
                case ANONYMITY_ME:
                    convertView = mInflater.inflate(R.layout.md_anonymity_list_me_has_item, null);
                    holder.ivCommentHead = (ImageView) convertView.findViewById(R.id.iv_comment_head);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tvTrueCount = (TextView) convertView.findViewById(R.id.tv_true_count);
                    holder.tvFalseCount = (TextView) convertView.findViewById(R.id.tv_false_count);
                    holder.btnTrue = (ImageView) convertView.findViewById(R.id.btn_true);
                    holder.btnShit = (ImageView) convertView.findViewById(R.id.btn_bullshit);
                    holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                    holder.ll_false = (LinearLayout) convertView.findViewById(R.id.ll_false);
                    holder.ll_true = (LinearLayout) convertView.findViewById(R.id.ll_true);
                    holder.btTipOff = (Button) convertView.findViewById(R.id.bt_tipoff);
                    holder.btShare = (Button) convertView.findViewById(R.id.bt_share);
                    holder.label_true = (TextView) convertView.findViewById(R.id.label_true);
                    holder.label_bullshit = (TextView) convertView.findViewById(R.id.label_bullshit);
                    break;
                case ANONYMITY_ME_NONE:
                    convertView = mInflater.inflate(R.layout.md_anonymity_list_me_item, null);
                    holder.btTipOff = (Button) convertView.findViewById(R.id.bt_tipoff);
                    holder.btShare = (Button) convertView.findViewById(R.id.bt_share);
                    break;
                default:
                    convertView = mInflater.inflate(R.layout.md_anonymity_list_item, null);
                    holder.rlTipoffNone = (RelativeLayout) convertView
                            .findViewById(R.id.rl_none_tipoff);
                    holder.tvTipoffNone = (TextView) convertView
                            .findViewById(R.id.tv_no_tipoff);
                    holder.rlRipoff = (RelativeLayout) convertView
                            .findViewById(R.id.rl_tipoff);
                    holder.ivCommentHead = (ImageView) convertView.findViewById(R.id.iv_comment_head);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tvTrueCount = (TextView) convertView.findViewById(R.id.tv_true_count);
                    holder.tvFalseCount = (TextView) convertView.findViewById(R.id.tv_false_count);
                    holder.btnTrue = (ImageView) convertView.findViewById(R.id.btn_true);
                    holder.btnShit = (ImageView) convertView.findViewById(R.id.btn_bullshit);
                    holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
                    holder.ll_false = (LinearLayout) convertView.findViewById(R.id.ll_false);
                    holder.ll_true = (LinearLayout) convertView.findViewById(R.id.ll_true);
                    holder.label_true = (TextView) convertView.findViewById(R.id.label_true);
                    holder.label_bullshit = (TextView) convertView.findViewById(R.id.label_bullshit);
                    break;
            }

           // These four lookups run for every layout. An id that a layout lacks leaves that field
           // null.
           holder.ivHead = (ImageView) convertView.findViewById(R.id.civ_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tvTipoff = (TextView) convertView.findViewById(R.id.tv_tipoff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows friendUrl when it is present and otherwise headUrl, with "?size=2" appended. The
        // branches below may overwrite this image.
        if (anoyFriendEntity.getFriendUrl() != null) {
            XBitmapUtil.diaPlay(holder.ivHead, anoyFriendEntity.getFriendUrl() + "?size=2", null);

        } else {
            XBitmapUtil.diaPlay(holder.ivHead, anoyFriendEntity.getHeadUrl() + "?size=2", null);

        }
        // For the user's own row without a tip-off, this replaces the image set above with the
        // user's own head and name.
        if (viewType == ANONYMITY_ME_NONE) {
            // 自己尚无匿名爆料时的条目
            XBitmapUtil.diaPlay(holder.ivHead, mUserAccount.getHeadUrl() + "?size=2", null);
            holder.tvName.setText(mUserAccount.getName());

            holder.btTipOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent t_intent = new Intent(mContext,TipoffSingleAvt.class);
                    // Passes the user's own id, not the row's friend id, so the tip-off screen
                    // opens for the current user.
                    t_intent.putExtra("friendId",userId);
                    mContext.startActivity(t_intent);
                }
            });
            holder.btShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    weChatShare();
                }
            });


        } else if (viewType == ANONYMITY_NORMAL || viewType == ANONYMITY_ME) {
            holder.tvName.setText(anoyFriendEntity.getFriendName());
            holder.tvComment.setText(anoyFriendEntity.getContent());
            // When content is null, the placeholder text is shown, the tip-off area is hidden, and
            // all the binding in the else branch is skipped.
            if (anoyFriendEntity.getContent() == null) {
                //匿名爆料为空
                holder.rlTipoffNone.setVisibility(View.VISIBLE);
                holder.rlRipoff.setVisibility(View.GONE);
                holder.tvTipoffNone.setText("还没有人爆料TA，快来抢沙发");
            } else {

                // A recycled NORMAL view may still have the placeholder showing, so the visibility
                // is switched back here. An ANONYMITY_ME row gets a share listener instead.
                if (viewType == ANONYMITY_NORMAL) {

                    holder.rlTipoffNone.setVisibility(View.GONE);
                    holder.rlRipoff.setVisibility(View.VISIBLE);
                } else {
                    holder.btShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            weChatShare();
                        }
                    });


                }

                // The comment image takes friendUrl and the main head takes headUrl, which
                // overrides the earlier choice between the two.
                XBitmapUtil.diaPlay(holder.ivCommentHead, anoyFriendEntity.getFriendUrl(), null);
                XBitmapUtil.diaPlay(holder.ivHead, anoyFriendEntity.getHeadUrl() + "?size=2", null);

                holder.tvName.setText(anoyFriendEntity.getFriendName());
                Spannable span = SmileUtils.getSmiledText(mContext, anoyFriendEntity.getContent());
                holder.tvComment.setText(span, TextView.BufferType.SPANNABLE);
                holder.tvTrueCount.setText(anoyFriendEntity.getTrueNum());
                holder.tvFalseCount.setText(anoyFriendEntity.getFalseNum());
                // createDate must be a numeric string, because Long.parseLong throws
                // NumberFormatException on any other text.
                holder.tvTime.setText(DateUtils.getTimeUniform(Long.parseLong(anoyFriendEntity.getCreateDate())));
                final String click = anoyFriendEntity.getState();
                // Resets both vote areas to normal and enabled before applying this row's state.
                // Without this, a recycled view would keep the pressed colours or disabled state
                // of the row it last showed.
                setTrueAreaNormal(holder);
                setFalseAreaNormal(holder);
                holder.ll_false.setEnabled(true);
                holder.ll_true.setEnabled(true);
                // Any state other than "0" locks both areas so the user cannot vote twice. "2"
                // highlights the true side and "3" highlights the false side.
                if (!"0".equals(anoyFriendEntity.getState())) {
                    if (click.equals("2")) {
                        setTrueAreaPress(holder);
                    } else if (click.equals("3")) {
                        setFalseAreaPress(holder);
                    }
                    holder.ll_true.setEnabled(false);
                    holder.ll_false.setEnabled(false);
                }
                if (viewType != ANONYMITY_NORMAL) {
                    // Only ANONYMITY_ME rows reach this branch; the NORMAL layout never looks up
                    // btTipOff, so that field is null for NORMAL rows.
                    holder.btTipOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent t_intent = new Intent(mContext,TipoffSingleAvt.class);
                            t_intent.putExtra("friendId",userId);
                            mContext.startActivity(t_intent);
                        }
                    });
                }
                // The anonymous listeners below need a final reference, and holder is assigned in
                // two places, so it is copied into a final local first.
                final ViewHolder capturedHolder = holder;
                holder.ll_true.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last argument selects the vote: 1 for true here and 0 for false in
                        // the listener below. The anonymity id string is parsed as a long for the
                        // request.
                        Server.setAnonyTrueFalseNum(new BasicHttpListener() {
                            @Override
                            public void onSuccess(JSONObject result) {

                                anoyFriendEntity.setState("2");
                                // Counts are stored as strings, so "5" becomes "6".
                                // notifyDataSetChanged then rebinds the row, and the new state "2"
                                // makes the true side show as pressed.
                                anoyFriendEntity.setTrueNum(String.valueOf(Integer.parseInt(anoyFriendEntity.getTrueNum()) + 1));
                                capturedHolder.ll_true.setEnabled(false);
                                capturedHolder.ll_false.setEnabled(false);
                                AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);

                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                // Error 52013 sets state "2" and error 52011 sets state "3",
                                // without changing either count. Any other code leaves the entity
                                // as it was, but the toast and the base handler run for every
                                // failure.
                                if (52013 == errCode) {
                                    anoyFriendEntity.setState("2");
                                    capturedHolder.ll_true.setEnabled(false);
                                    capturedHolder.ll_false.setEnabled(false);
                                    AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);
                                    notifyDataSetChanged();
                                } else if (52011 == errCode) {
                                    anoyFriendEntity.setState("3");
                                    capturedHolder.ll_true.setEnabled(false);
                                    capturedHolder.ll_false.setEnabled(false);
                                    AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);
                                    notifyDataSetChanged();
                                }
                                CustomerToast.show("已点过");
                                super.onFailure(errCode, errMsg);
                            }
                        }, Long.parseLong(anoyFriendEntity.getAnonymityId()), 1);
                    }
                });
                holder.ll_false.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Server.setAnonyTrueFalseNum(new BasicHttpListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // Mirrors the true vote: state becomes "3" and the false count
                                // goes up by one before the entity is saved and the list redrawn.
                                anoyFriendEntity.setState("3");
                                anoyFriendEntity.setFalseNum(String.valueOf(Integer.parseInt(anoyFriendEntity.getFalseNum()) + 1));
                                capturedHolder.ll_true.setEnabled(false);
                                capturedHolder.ll_false.setEnabled(false);
                                AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                // Uses the same error-code mapping as the true-vote listener, so
                                // both listeners agree on the state each code sets.
                                if (52013 == errCode) {
                                    anoyFriendEntity.setState("2");
                                    capturedHolder.ll_true.setEnabled(false);
                                    capturedHolder.ll_false.setEnabled(false);
                                    AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);
                                    notifyDataSetChanged();
                                } else if (52011 == errCode) {
                                    anoyFriendEntity.setState("3");
                                    capturedHolder.ll_true.setEnabled(false);
                                    capturedHolder.ll_false.setEnabled(false);
                                    AnoyFriendEntity.updateAnonymMity(anoyFriendEntity, dbUtils);
                                    notifyDataSetChanged();
                                }
                                CustomerToast.show("已点过");
                                super.onFailure(errCode, errMsg);
                            }
                        }, Long.parseLong(anoyFriendEntity.getAnonymityId()), 0);
                    }
                });
                if ("2" == anoyFriendEntity.getState()) {
                    setTrueAreaPress(holder);
                    holder.ll_false.setEnabled(false);
                    holder.ll_true.setEnabled(false);
                } else if ("3" == anoyFriendEntity.getState()) {
                    setFalseAreaPress(holder);
                    holder.ll_false.setEnabled(false);
                    holder.ll_true.setEnabled(false);
                }

            }
           // Both ANONYMITY_ME and NORMAL rows, including rows with empty content, open the detail
           // screen with the row's friend id, name and head URL.
           holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, TipoffDetAvt.class);

                    i.putExtra("friendId", friendId);
                    i.putExtra("friendName", anoyFriendEntity.getFriendName());
                    i.putExtra("headUrl", anoyFriendEntity.getHeadUrl());
                    mContext.startActivity(i);
                }
            });

            // Unlike btTipOff, this opens the tip-off screen for the row's friend id rather than
            // the current user's.
            holder.tvTipoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logging.v("click===============");
                    Intent i = new Intent(mContext, TipoffSingleAvt.class);
                    i.putExtra("friendId", friendId);
                    mContext.startActivity(i);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row through setTag, so scrolling does not repeat the
     * findViewById calls. Fields that the row's layout does not contain stay null.
     */
    private class ViewHolder {
        LinearLayout ll_true;
        LinearLayout ll_false;
        LinearLayout ll_main;
        ImageView ivHead;
        ImageView ivCommentHead;
        TextView tvTime;
        TextView tvName;
        TextView tvComment;
        TextView tvTrueCount;
        TextView tvFalseCount;
        ImageView btnTrue;
        ImageView btnShit;
        TextView label_true;
        TextView label_bullshit;
        Button btTipOff;
        TextView tvTipoff;
        RelativeLayout rlTipoffNone ;
        TextView tvTipoffNone ;
        RelativeLayout rlRipoff ;
        Button btShare;
    }

    /**
     * Opens the share screen without extras. Both share buttons call this.
     */
    public void weChatShare() {
        Intent t_intent = new Intent(mContext,AnonymityShareAvt.class);
        mContext.startActivity(t_intent);
    }
    /**
     * Marks the true side as chosen with the pressed drawable and green text. setTrueAreaNormal
     * undoes this.
     */
    void setTrueAreaPress(ViewHolder holder) {
        holder.btnTrue.setBackgroundResource(R.drawable.true_press);
        holder.label_true.setTextColor(mContext.getResources().getColor(R.color.text_green));
        holder.tvTrueCount.setTextColor(mContext.getResources().getColor(R.color.text_green));
    }

    void setTrueAreaNormal(ViewHolder holder) {
        holder.btnTrue.setBackgroundResource(R.drawable.true_noraml);
        holder.label_true.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        holder.tvTrueCount.setTextColor(mContext.getResources().getColor(R.color.text_normal));
    }

    /**
     * Marks the false side as chosen. getView calls setFalseAreaNormal before this so that a
     * recycled row starts from neutral.
     */
    void setFalseAreaPress(ViewHolder holder) {
        holder.btnShit.setBackgroundResource(R.drawable.bullshit_press);
        holder.label_bullshit.setTextColor(mContext.getResources().getColor(R.color.text_green));
        holder.tvFalseCount.setTextColor(mContext.getResources().getColor(R.color.text_green));
    }

    void setFalseAreaNormal(ViewHolder holder) {
        holder.btnShit.setBackgroundResource(R.drawable.bullshit_normal);
        holder.label_bullshit.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        holder.tvFalseCount.setTextColor(mContext.getResources().getColor(R.color.text_normal));
    }

}
