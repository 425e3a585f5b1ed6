/*
 * Downloads the logged-in user's once-a-friend list and stores it in closer.db, then reports to
 * the view. initTable sends the request, and the listener reads data.systemTime and data.oneList.
 * For each entry it fills an empty remark from the phone address book, derives a sort key and
 * first letter, and saves all rows. It then writes three per-user preference values and calls
 * onInitOnceSucceed. Network, JSON and database errors all end in onInitOnceFailure.
 */
package com.brasavia.closer.module.main_2.presenter;

import android.content.Context;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.module.addrbook.PhoneAddrBookPresenter;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.main_2.avt.IInitDataView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.DateUtils;
import com.brasavia.closer.utils.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次进入APP，下载一度通
 */
public class InitOnceAFriendPresent {

	private Context mContext;
	private IInitDataView mInitDataView;

	public InitOnceAFriendPresent(Context mContext, IInitDataView mainView) {
		this.mContext = mContext;
		this.mInitDataView = mainView;
	}

	/**
	 * 获取一度通列表
	 */
	public void initTable() {
		// The response arrives later in getOnceAFriendListener, and nothing is stored until its
		// onSuccess runs.
		Server.getOnceAfriend(getOnceAFriendListener);
	}

	private BasicHttpListener getOnceAFriendListener = new BasicHttpListener() {

		@Override
		public void onSuccess(JSONObject result) {
			long userId = MSPreferenceManager.loadUserAccount().getUserId();
			try {
				JSONObject jsonObject = result.getJSONObject("data");
				// 保存本地系统更新时间
				long systemTime = jsonObject.getLong("systemTime");
				// The server's systemTime is kept per user under the user id plus
				// "onceAFriendUpdateTime".
				MSPreferenceManager.saveValue(userId + "onceAFriendUpdateTime",
						systemTime);
				List<OnceAFriendEntity> arrayJson = DataParse
						.parseArrayJson(OnceAFriendEntity.class, jsonObject,
								"oneList");

				// 获取电话通讯录本地备注
				PhoneAddrBookPresenter phoneFriendPresenter = new PhoneAddrBookPresenter();
				// Keys are friend ids as strings and values are the address-book remarks.
				Map<String, String> phoneFriend = phoneFriendPresenter
						.getPhoneFriend();

				for(OnceAFriendEntity oaf : arrayJson){
					// Each row is stamped with the current user id, so queries that filter on
					// user_id find it.
					oaf.setUserId(userId);
					// 如果备注被清空，以电话通讯录备注为主
					if ((oaf.getRemark() == null || "".equals(oaf.getRemark()))
							&& phoneFriend
									.get(String.valueOf(oaf.getFriendId())) != null) {
						// A null or empty server remark is replaced by the address-book remark for
						// the same friend id when there is one. A non-empty server remark is kept.
						oaf.setRemark(phoneFriend.get(String.valueOf(oaf
								.getFriendId())));
					}
					// 有备注，按备注排序，否则按名字排序
					String sortKey = null;
					// A non-empty remark takes priority over the name as the source of the sort
					// key.
					if (oaf.getRemark() != null && !"".equals(oaf.getRemark())) {
						sortKey = StringUtils.combineSortKey(oaf.getRemark());
					} else {
						sortKey = StringUtils.combineSortKey(oaf.getName());
					}

					oaf.setSortKey(sortKey);

					// The first letter is the key's first character only if it is an uppercase A
					// to Z, and "*" otherwise. For example, "B..." gives "B", "b..." gives "*"
					// because 'b' sorts after 'Z', "3..." gives "*", and a null or empty key gives
					// "*".
					if (sortKey == null || sortKey.length() <= 0) {// 空串
						oaf.setFirstLetter("*");
					} else if (sortKey.charAt(0) < 'A'
							|| sortKey.charAt(0) > 'Z') {
						oaf.setFirstLetter("*");
					} else {
						oaf.setFirstLetter(String.valueOf(sortKey.charAt(0)));
					}
				}
				
				// mContext comes from the caller and is null when InitDataPresenter's view was not
				// a Context.
				DbUtils dbUtils = DbUtils.create(mContext, "closer.db");

				// The rows are saved before the "onceAFriend" and "onceAFriendMark" values are
				// written. If saveAll throws, the flag stays unset and the download is attempted
				// again next time.
				dbUtils.saveAll(arrayJson);
				// 保存已经拉取一度通的标记
				MSPreferenceManager.saveValue(userId + "onceAFriend", "1");
				// 保存本地已经获取的印象数据时间
				MSPreferenceManager.saveValue(userId + "onceAFriendMark",
						DateUtils.getLongTime(systemTime, "yyyy-MM-dd"));
				// Success is reported only after the rows and all three preference values are
				// stored.
				mInitDataView.onInitOnceSucceed();
			} catch (DbException e) {
				e.printStackTrace();
				// Database and JSON errors both map to UNKOWN_EXCEPTION and its message.
				mInitDataView.onInitOnceFailure(HttpCode.UNKOWN_EXCEPTION, HttpCode.getCodeResString(HttpCode.UNKOWN_EXCEPTION));
			} catch (JSONException e) {
				e.printStackTrace();
				mInitDataView.onInitOnceFailure(HttpCode.UNKOWN_EXCEPTION, HttpCode.getCodeResString(HttpCode.UNKOWN_EXCEPTION));
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			// The shown text is looked up from the code, and the server's errMsg is not used.
			String errorString = HttpCode.getCodeResString(errCode);
			mInitDataView.onInitOnceFailure(errCode, errorString);
		}
	};
}
