/*
 * Sends two friend-request calls to the server and reports the outcome to the view this presenter
 * was built with. Each constructor sets one of the four view fields and leaves the rest null, so
 * every callback tests the fields for null before using them. validFriendOK shows a loading dialog
 * and calls Server.verifyFriend. When the reply carries the OK errorCode, it replaces any stored
 * request row for this friend and the current user with a new NewFriendEntity whose status is
 * "wait". addFriend calls Server.addFriend and, when the reply's data has validate set to "yes",
 * asks the address-book or friend-info view to send verification info.
 */
package com.brasavia.closer.module.addrbook.presenter;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.avt.IAddrView;
import com.brasavia.closer.module.addrbook.avt.IValidView;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.friend.avt.IFriendInfoView;
import com.brasavia.closer.module.friend.avt.INewFriendView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.CustomerToast;
import com.brasavia.closer.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrPresenterImpl implements IAddrPresenter {

	private IAddrView		 mAddrView		= null;
	private IFriendInfoView  mFriendInfoView= null;
	private INewFriendView   mNewFriendView = null;
	private IValidView		 mValidView		= null;
	
	public AddrPresenterImpl(IAddrView addrView) {
		this.mAddrView = addrView;
	}
	
	public AddrPresenterImpl(IValidView validView) {
		this.mValidView = validView;
	}
	
	
	public AddrPresenterImpl(IFriendInfoView friendInfoView) {
		this.mFriendInfoView = friendInfoView;
	}
	
	public AddrPresenterImpl(INewFriendView newFriendView) {
		this.mNewFriendView = newFriendView;
	}
	
	/**
	 * Checks the views in the order address book, friend info, new friend, validation and shows
	 * the dialog on the first one that is not null; since each constructor sets only one field,
	 * that is the view the presenter was built for.
	 */
	private void showLoadingDialog() {
		if(mAddrView!=null){
			mAddrView.showLoadingDialog();
		}else if (mFriendInfoView != null) {
			mFriendInfoView.showLoadingDialog();
		}else if(mNewFriendView!=null){
			mNewFriendView.showLoadingDialog();
		}else if(mValidView!=null){
			mValidView.showLoadingDialog();
		}
	}



	@Override
	public void validFriendOK(final String friendId,final String friendName, final String phoneNumber,
							final String validStr, final String remark , final String headUrl) {
		
		showLoadingDialog();
		
		BasicHttpListener httpListener = new BasicHttpListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				//验证消息已发送
				if(mFriendInfoView!=null){
					mFriendInfoView.hideLoadingDialog();
					mFriendInfoView.addFriendRequestSucceed();
				}
				
				if(mValidView!=null){
					mValidView.hideLoadingDialog();
					mValidView.addFriendRequestSucceed();
				}
				// Both views are told the request succeeded before errorCode is read, so a non-OK
				// code still clears their dialog and only adds a failure toast.
				try {
					String errorCode = result.getString("errorCode");
					if(errorCode.equals(HttpCode.OK+"")){
						NewFriendEntity newFriendEntity = new NewFriendEntity();
						newFriendEntity.setAutoMatch(false);
						newFriendEntity.setFriendId(friendId);
						newFriendEntity.setFromPhoneAddressBook(true);
						// The current user's id comes from the saved account and is half of the
						// delete key below, so the row belongs to whoever is logged in.
						String userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
						newFriendEntity.setUserId(userId);
						newFriendEntity.setPhoneAddressName(friendName);
						newFriendEntity.setImageUrl(headUrl);
						newFriendEntity.setPhoneNumber(phoneNumber);
						newFriendEntity.setRemark(remark);
						newFriendEntity.setUserName(friendName);
						newFriendEntity.setUserStatus("wait");
						newFriendEntity.setLastModifyTime(DateUtils.getCurrtDoneTimeString());
						
						// Deleting by friendId and userId before the insert means a repeated
						// request for the same friend leaves one fresh row rather than adding a
						// second.
						DBHelper.delete(NewFriendEntity.TABLE_NAME, "friendId=? and userId=?", new String[]{friendId,userId});
						DBHelper.insert(NewFriendEntity.TABLE_NAME, newFriendEntity.toContentValues());
					}else{
						CustomerToast.show(HttpCode.Code.FAILURE.getResId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {
				// errCode is mapped to a display string once; only the friend-info and validation
				// views receive it, while the other two views only have their dialog hidden.
				String codeResString = HttpCode.getCodeResString(errCode);
				if(mFriendInfoView!=null){
					mFriendInfoView.hideLoadingDialog();
					mFriendInfoView.addFriendRequestFailure(errCode, codeResString);
				}
				else if(mValidView!=null){
					mValidView.hideLoadingDialog();
					mValidView.addFriendRequestFailure(errCode, codeResString);
				}
				else if(mNewFriendView!=null) {
					mNewFriendView.hideLoadingDialog();
				}
				else if(mAddrView!=null){
					mAddrView.hideLoadingDialog();
				}
			}
		};

		Server.verifyFriend(httpListener, friendId, validStr, remark);
	}

	@Override
	public void addFriend(final String friendId, final String friendName) {

		BasicHttpListener httpListener = new BasicHttpListener() {

			@Override
			public void onSuccess(JSONObject result) {
				JSONObject data;
				try {
					data = result.getJSONObject("data");
					// A reply whose data lacks validate, or holds any value other than "yes",
					// changes nothing; a reply with no data object throws JSONException, which is
					// printed.
					if (data.has("validate")) {
						String validFlag = data.getString("validate");
						if ("yes".equals(validFlag)) {
							//需要验证，发送验证信息
							if (mAddrView != null) {
								mAddrView.sendValidInfo(friendId,
										friendName);
							}
							if (mFriendInfoView != null) {
								mFriendInfoView.sendValidInfo(friendId,
										friendName);
							}
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		Server.addFriend(httpListener, friendId);

	}

}
