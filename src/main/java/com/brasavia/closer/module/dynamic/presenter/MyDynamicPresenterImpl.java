/*
 * Loads the current user's dynamic push records from the local database one page at a time and
 * maps each row into a DynamicPushEntity according to its type column. It also updates a stored
 * record and forwards an activity-apply acceptance to the server. getDynamicPush builds the SQL on
 * the calling thread. getDynamicPushTask then runs it in the background and hands the list to the
 * view on the main thread. Each get*Entity helper copies the columns of one type, and the task
 * then fills the columns every type shares. The view is set only when the constructing Context
 * implements IMyDynamicView; otherwise query results are not delivered.
 */
package com.brasavia.closer.module.dynamic.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.dynamic.DynamicPushEntity;
import com.brasavia.closer.module.dynamic.avt.IMyDynamicView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyDynamicPresenterImpl implements IMyDynamicPresenter{

	private Context mContext;
	/**
	 * Null when the Context given to the constructor is not an IMyDynamicView; onPostExecute
	 * checks for null before delivering.
	 */
	private IMyDynamicView mDynamicView;
	
	public MyDynamicPresenterImpl(Context context){
		mContext = context;
		if(context instanceof IMyDynamicView){
			mDynamicView = (IMyDynamicView) context;
		}
	}
	
	@Override
	public void getDynamicPush(String tbId, int pageSize) {
		// Always limits rows to the logged-in user; sqlEscapeString turns the id into a quoted SQL
		// literal, so user id 42 becomes '42'.
		String where = " where " + DynamicPushEntity.COLUMN_USER_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
		// A null or empty tbId asks for the newest page. Otherwise tbId is the lowest table id
		// already shown, and only older rows are fetched.
		if(tbId != null && !"".equals(tbId)){
			long id;
			try{
				// Parsing to a long means only a number reaches the SQL; whitespace is trimmed
				// first, so " 57 " becomes 57.
				id = Long.parseLong(tbId.trim());
			}catch(NumberFormatException e){
				Log.w("dynamic", "invalid tbId=" + tbId);
				// A tbId that is not a number aborts before any query, so the view gets no
				// callback for this call.
				return;
			}
			where += " and " + DynamicPushEntity.TABLE_ID + "<" + id + " ";
		}
		// Paging relies on the table-id bound, so the offset stays 0. For example, pageSize 20
		// after a page ending at id 57 returns the 20 newest rows below 57, ordered by tb_id
		// descending.
		String sql = "select * from " + DynamicPushEntity.TABLE_NAME + 
				where + 
				" order by tb_id desc limit " + pageSize + " offset " + "0";
		getDynamicPushTask getPushTask = new getDynamicPushTask();
		Log.i("dynamic", "sql=" + sql);
		getPushTask.execute(sql);
	}
	
	/**
	 * Returns an empty list rather than null when nothing matches or the query throws DBException.
	 */
	private class getDynamicPushTask extends AsyncTask<String, Integer, List<DynamicPushEntity>>{

		@Override
		protected List<DynamicPushEntity> doInBackground(String... params) {
			String sql = params[0];
			List<DynamicPushEntity> dynamicPushList = new ArrayList<DynamicPushEntity>();
			Cursor cursor = null;
			try{
				// Called before the static rawQueryCursor; its return value is not used.
				DBHelper.getDBHelper(mContext);
				cursor = DBHelper.rawQueryCursor(sql);
						
				while(cursor.moveToNext()){
					DynamicPushEntity entity = null;
					// intern() returns the canonical instance of the string, so the == comparisons
					// with the literals below compare content; a string read from the cursor
					// without it would never be == to a literal.
					String type = cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TYPE)).intern();
					if("comment" == type){
						entity = getCommentEntity(cursor);
					}else if("reply" == type){
						entity = getReplyEntity(cursor);
					}else if("praise" == type){
						entity = getPraiseEntity(cursor);
					}else if("apply" == type || "invited" == type){
						entity = getApplyEntity(cursor);
					}
					// unknown types are skipped
					if(entity != null){
						// The shared fields are set after the type-specific copy. setType here
						// replaces the value the praise and apply helpers already read from the
						// same column.
						entity.setTbId(cursor.getInt(cursor.getColumnIndex(DynamicPushEntity.TABLE_ID)));
						entity.setUserId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_USER_ID)));
						entity.setType(type);
						dynamicPushList.add(entity);
					}
				}
			}catch(DBException e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}	
			}
			return dynamicPushList;
		}

		@Override
		protected void onPostExecute(List<DynamicPushEntity> result) {
			if(mDynamicView != null){
				mDynamicView.onGetPushListSucceed(result);
			}
		}
		
	}
	
	
	/**
	 * Each helper reads only the columns of its own type; fields that belong to other types stay
	 * unset on the entity.
	 */
	private DynamicPushEntity getCommentEntity(Cursor cursor){	
		DynamicPushEntity entity = new DynamicPushEntity();
		entity.setTopicId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_ID)));
		entity.setTopicContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_CONTENT)));
		entity.setTopicImage(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_IMAGE)));
		entity.setCommentContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENT_CONTENT)));
		entity.setCommenterId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENTER_ID)));
		entity.setCommenterName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENTER_NAME)));
		entity.setCommenterHeadUrl(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENTER_HEAD_URL)));
		entity.setCommentId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENT_ID)));
		entity.setcId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_CID)));
		entity.setSystemTime(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_SYSTEM_TIME)));
		return entity;
	};
	/**
	 * Reply rows carry the current reply, the preceding (last) reply fields, and the comment and
	 * cid they belong to.
	 */
	private DynamicPushEntity getReplyEntity(Cursor cursor){
		DynamicPushEntity entity = new DynamicPushEntity();
		entity.setTopicId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_ID)));
		entity.setTopicContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_CONTENT)));
		entity.setTopicImage(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_IMAGE)));
		entity.setSystemTime(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_SYSTEM_TIME)));
		entity.setReplyContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLY_CONTENT)));
		entity.setReplyId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLY_ID)));
		entity.setReplyName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLY_NAME)));
		entity.setReplyHeadUrl(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLY_HEAD_URL)));
		entity.setRepliedId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLIED_ID)));
		entity.setRepliedName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_REPLIED_NAME)));
		entity.setCommentId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_COMMENT_ID)));
		entity.setcId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_CID)));
		entity.setLastReplyContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_REPLY_CONTENT)));
		entity.setLastReplyId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_REPLY_ID)));
		entity.setLastReplyName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_REPLY_NAME)));
		entity.setLastRepliedId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_REPLIED_ID)));
		entity.setLastRepliedName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_REPLIED_NAME)));
		entity.setLastCommentId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_COMMENT_ID)));
		entity.setLastcId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_LAST_CID)));
		return entity;
	}
	private DynamicPushEntity getPraiseEntity(Cursor cursor){
		DynamicPushEntity entity = new DynamicPushEntity();
		entity.setTopicId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_ID)));
		entity.setTopicContent(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_CONTENT)));
		entity.setTopicImage(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_IMAGE)));
		entity.setPraiserId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_PRAISER_ID)));
		entity.setPraiserName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_PRAISER_NAME)));
		entity.setPraiserHeadUrl(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_PRAISER_HEAD_URL)));
		entity.setSystemTime(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_SYSTEM_TIME)));
		entity.setType(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TYPE)));
		return entity;
	}
	/**
	 * Also used for invited rows; it reads the activity, inviter, fee type, group chat and start
	 * date columns.
	 */
	private DynamicPushEntity getApplyEntity(Cursor cursor){
		DynamicPushEntity entity = new DynamicPushEntity();
		entity.setTopicId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_ID)));
		entity.setActivityId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_ACTIVITY_ID)));
		entity.setActivitySubject(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_ACTIVITY_SUBJECT)));
		entity.setActivityAddress(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_ACTIVITY_ADDRESS)));
		entity.setInviterId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_INVITER_ID)));
		entity.setMemberName(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_MEMBER_NAME)));
		entity.setFeeTypeId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_FEE_TYPE_ID)));
		entity.setGroupChatId(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_GROUP_CHAT_ID)));
		entity.setStartDate(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_START_DATE)));
		entity.setType(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TYPE)));
		entity.setSystemTime(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_SYSTEM_TIME)));
		entity.setHeadUrl(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_HEAD_URL)));
		entity.setTopicImage(cursor.getString(cursor.getColumnIndex(DynamicPushEntity.COLUMN_TOPIC_IMAGE)));
		return entity;
	}

	@Override
	public void updateDynamicPush(DynamicPushEntity entity) {
		// Matches the row by table id alone and writes every value from toContentValues; tb id 57
		// gives the selection TABLE_ID=57. The update runs synchronously on the calling thread.
		String seletions = new StringBuilder(DynamicPushEntity.TABLE_ID).append("=").append(entity.getTbId()).toString();
		DBHelper.update(DynamicPushEntity.TABLE_NAME, entity.toContentValues(), seletions, null);
	}
	
	
	/**
	 * One listener instance is shared by every acceptActivityApply call.
	 */
	private BasicHttpListener acceptActivityApplyListener = new BasicHttpListener(){

		@Override
		public void onSuccess(JSONObject jo) {
			mDynamicView.onAcceptActivityApplySucceed();
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// The server's message is replaced by the local text for errCode, so the view always
			// shows the app's own wording.
			errMsg = HttpCode.getCodeResString(errCode);
			mDynamicView.onAcceptActivityApplyFailure(errCode, errMsg);
		}
		
	};

	@Override
	public void acceptActivityApply(long activityId, long invitedId) {
		// The result arrives asynchronously through acceptActivityApplyListener.
		Server.acceptActivityApply(acceptActivityApplyListener, activityId, invitedId);
	}

}
