/*
 * Lets the user pick friends to introduce and sends their ids to the server. onCreate must read
 * the "introMap" extra before calling initData, because initData drops every friend whose id is
 * already a key in that map. It then builds the side-bar letter index from the friends that
 * remain. Selections collect in mSelectList, either through the public add and remove methods or
 * from the search screen's result in onActivityResult. The right button shows the count and sends
 * the selected ids joined by commas, and a successful reply closes the screen.
 */
package com.brasavia.closer.module.person.avt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.IntroInfoEntity;
import com.brasavia.closer.module.person.presenter.IntroPresenter;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.SerializableMap;
import com.brasavia.closer.views.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonIntroSelectAvt extends BaseActivity{
	@ViewInject(R.id.btn_left)
	Button btn_left;
	
	@ViewInject(R.id.btn_right)
	Button btn_right;
	
	@ViewInject(R.id.title_value)
	TextView title_value;
	
	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;
	
	@ViewInject(R.id.tv_search)
	TextView tv_search;
	
	@ViewInject(R.id.lv_friend)
	ListView lv_friend;
	
	@ViewInject(R.id.sb_friend)
	SideBar sb_friend;
	
	List<IntroInfoEntity>mIntroList;
	
	
	private PersonIntroSelectAdapter adapter;
	private List<FriendEntity> friendList;
	private List<Character> charList;
	
	/**
	 * Public so other classes can read and change the selection. addSelectList and
	 * removeSelectList do not refresh the button label; resetTopRightBtn does.
	 */
	public List<FriendEntity>mSelectList;
	/**
	 * Friend ids that are already introduced or chosen, each mapped to a flag. onCreate replaces
	 * this empty map with the one from the intent extra.
	 */
	Map<String, Object>mIntroMap=new HashMap<String, Object>();
	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_person_intro_select);
		ViewUtils.inject(this);
		setupViews();
		
		Bundle extras = this.getIntent().getExtras(); 
		// Expects a SerializableMap under "introMap". The map it wraps becomes mIntroMap and
		// decides which friends initData hides.
		SerializableMap serializableMap=(SerializableMap)extras.get("introMap"); 
		mIntroMap=serializableMap.getMap();
		initData();
		
		// Created after initData and before the adapter, so selections can be recorded as soon as
		// the list is shown.
		mSelectList =new ArrayList<FriendEntity>();
		adapter = new PersonIntroSelectAdapter(this, friendList);
		lv_friend.setAdapter(adapter);
		btn_right.setVisibility(View.VISIBLE);
		title_value.setText("选择好友");
		
		// The floating letter view starts hidden and is handed to the side bar with its text view,
		// along with the letter list built in initData.
		View letterView = LayoutInflater.from(this).inflate(R.layout.list_position, null);
		TextView mDialogText=(TextView) letterView.findViewById(R.id.catalog_letter_value);
		letterView.setVisibility(View.INVISIBLE);
		sb_friend.setListView(lv_friend);
        sb_friend.setSectionIndexter(adapter);
        sb_friend.setCharList(charList);
        sb_friend.setTextView(mDialogText, letterView);
		
	}
	
	void setupViews(){
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setText("确定");
	}
	
	void initData(){
		charList=new ArrayList<Character>();
		IntroPresenter mPresenter=new IntroPresenter();
		friendList=mPresenter.getFriendList();
		if(friendList.size()>0){
	        // '@' is a starting value that differs from the usual first letters, so the first kept
	        // friend opens a section. A letter is added only when it differs from the previous
	        // kept friend's letter, so the list must arrive grouped by letter: letters *, A, A, B
	        // give [*, A, B].
	        char titleId='@';
	        // Matches are collected here and removed after the loop, since removing from
	        // friendList while iterating over it would throw ConcurrentModificationException.
	        List<FriendEntity>removeList=new ArrayList<FriendEntity>();
	        for (FriendEntity friend : friendList) {
	        	if(mIntroMap.containsKey(friend.getFriendId())){
	        		removeList.add(friend);
	        		continue;
	        	}
	        	if(titleId!=friend.getFirstLetter().charAt(0)){
	        		titleId=friend.getFirstLetter().charAt(0);
	        		charList.add(titleId);
	        	}
	        }
	    	friendList.removeAll(removeList);
	        // move the '*' section to the end of the index
	        if(charList.size()>0&&charList.get(0)=='*'){
	    		   // For example, [*, A, B] becomes [A, B, *].
	    		   charList.add(charList.remove(0));
	    	 }
		}
	}
	
	@OnClick(R.id.tv_search)
	void doSearch(View view){
		// Hands the current id map to the search screen, wrapped so it can travel as a
		// Serializable extra. Request code 1 is matched in onActivityResult.
		Intent intent=new Intent(this,IntroSearchAvt.class);
		Bundle extras = new Bundle();
		SerializableMap tmpmap=new SerializableMap();
		tmpmap.setMap(mIntroMap);
		extras.putSerializable("introMap", tmpmap);
		intent.putExtras(extras);
		startActivityForResult(intent, 1);
	}
	
	@OnClick(R.id.btn_right)
	void doIntro(View view){
		if(mSelectList!=null&&mSelectList.size()>0){
			// Joins the ids with commas, so 12, 34 and 56 become "12,34,56". With nothing
			// selected, no request is sent.
			String friendIds=mSelectList.get(0).getFriendId();
			for(int i=1;i <mSelectList.size();i++)  {
				FriendEntity mEntity=mSelectList.get(i);
				friendIds+=","+mEntity.getFriendId();
			}
			showLoadingDialog();
			Server.addIntroduce(httpListener, friendIds);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(Activity.RESULT_OK == resultCode && 1 == requestCode){
	        // The chosen id is recorded in the map and then looked up in friendList. When found,
	        // the friend is selected, the label count is refreshed and the list scrolls to its
	        // row. When absent, only the map changes.
	        String friendId=data.getStringExtra("friendId");
	        mIntroMap.put(friendId, true);
	        for(int i=0;i<friendList.size();i++){
	        	FriendEntity friend=friendList.get(i);
	        	if(friendId.equals(friend.getFriendId())){
	        		mSelectList.add(friend);
	        		adapter.notifyDataSetChanged();
	        		resetTopRightBtn();
	        		lv_friend.setSelection(i);
	        		break;
	        	}
	        }
	    }
	}
	
	/**
	  * 更新右侧显示数量
	  */
	public void resetTopRightBtn(){
		// Three selected friends give the label followed by "(3)"; zero gives the plain label.
		int count=getSelectedCount();
		if(count==0){
			btn_right.setText("确定");
		}
		else{
			btn_right.setText("确定("+count+")");
		}
	}
	
	public int getSelectedCount() {
		return mSelectList.size();
	}
    public void addSelectList(FriendEntity entity){
    	mSelectList.add(entity);
    }
    
    public void removeSelectList(FriendEntity entity){
    	mSelectList.remove(entity);
    }
    
    public List<FriendEntity> getSelectList(){
    	return mSelectList;
    }
    
    BasicHttpListener httpListener=new BasicHttpListener(){
    	@Override
	    public void onSuccess(JSONObject result) {
    		// The selection is cleared before finish, so the submitted list is not kept.
    		mSelectList.clear();
    		hideLoadingDialog();
    		finish();
	    }
    };

	public Map<String, Object> getmIntroMap() {
		return mIntroMap;
	}

	/**
	 * Replacing the map after onCreate does not refilter friendList or rebuild the letter index.
	 */
	public void setmIntroMap(Map<String, Object> mIntroMap) {
		this.mIntroMap = mIntroMap;
	}
}
