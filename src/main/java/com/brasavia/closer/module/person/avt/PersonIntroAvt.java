/*
 * Lists the people the user has recommended, or those recommended by another user whose id arrives
 * as the "guestId" extra, in read-only guest mode. initData runs in onCreate and onResume and asks
 * Server for page mPageNum of pageSize entries. httpListener then switches between the list and
 * the empty view, renames entries that have a local remark, and rebuilds both mIntroList and
 * introMap. introMap, keyed by friend id, is handed to PersonIntroSelectAvt when adding. Deleting
 * through the slide menu removes the row locally first and then tells the server. Editing a reason
 * returns through onActivityResult.
 */
package com.brasavia.closer.module.person.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.db.DBException;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.person.IntroInfoEntity;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.SerializableMap;
import com.brasavia.closer.views.SlidingMenuIntro;
import com.brasavia.closer.views.XXListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//个人资料介绍人
public class PersonIntroAvt extends BaseActivity implements SlidingMenuIntro.OnSlideMenuListener{

    @ViewInject(R.id.btn_left)
    Button btn_left;
    @ViewInject(R.id.title_value)
    TextView title_value;
    @ViewInject(R.id.btn_right)
    Button btn_right;
    // 推荐人列表
    @ViewInject(R.id.lv_intro)
    XXListView lv_intro;
    // 空
    @ViewInject(R.id.rl_empty)
    RelativeLayout rl_empty;
    // 推荐人列表适配器
    PersonIntroAdapter mAdapter;
    //游客id
    long mGuestId;
    // 推荐人列表
    List<IntroInfoEntity> mIntroList = new ArrayList<IntroInfoEntity>();
    // 每页数据
    public static final int pageSize = 20;
    // 当前页
    int mPageNum = 0;
    /**
     * Holds friend id strings mapped to true for everyone currently listed. It is rebuilt from
     * each response and trimmed on delete.
     */
    Map<String,Object> introMap = new HashMap<String, Object>();
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Guest mode is decided only by whether the "guestId" key is present in the extras.
     */
    boolean isGuest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_person_intro);
        ViewUtils.inject(this);
        setupViews();

        // isGuest must be set before the adapter is built, because the adapter receives it in its
        // constructor.
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("guestId")){
        	mGuestId = getIntent().getLongExtra("guestId", 0);
        	btn_right.setVisibility(View.GONE);
        	tv_empty.setText("Ta精心为大家推荐的优质好友，赶紧去认识一下吧");
        	isGuest = true;
        }
        
        // The adapter holds this same list instance, so clearing or filling mIntroList and then
        // calling notifyDataSetChanged is enough to redraw.
        mAdapter = new PersonIntroAdapter(this,mIntroList,isGuest);
        lv_intro.setAdapter(mAdapter);
        
	    // The sliding menu handles the list's touches and reports the delete action back through
	    // onRightViewClick.
	    SlidingMenuIntro mSlidingMenu = new SlidingMenuIntro(this, lv_intro);
	    lv_intro.setOnTouchListener(mSlidingMenu);
	    lv_intro.setPullRefreshEnable(false);
	    lv_intro.setCanScroll(true);
	    mSlidingMenu.setOnSlideMenuListener(this);
        
        initData();
    }

    void setupViews(){
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setText("添加推荐");
        title_value.setText("推荐的人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    void initData(){
    	if(isGuest){
    		// The owner's own list is requested with 0 in place of a user id.
    		Server.getMyIntroList(httpListener, mPageNum, pageSize,mGuestId);
    	}else{
    		Server.getMyIntroList(httpListener, mPageNum, pageSize,0);
    	}
    }

    @OnItemClick(R.id.lv_intro)
    void doItemClick(AdapterView<?> parent, View view, int position,long id){
        // List positions are one ahead of mIntroList indexes, so position 1 maps to entry 0.
        IntroInfoEntity entity = mIntroList.get(position - 1);
        Intent intent = new Intent(this,IntroReasonAvt.class);
        intent.putExtra("friendId", entity.getFriendId());
        intent.putExtra("reason", entity.getRecommendContent());
        // Request code 1 is the one onActivityResult checks for when the reason editor returns.
        startActivityForResult(intent, 1);
    }

    //添加推荐
    @OnClick(R.id.btn_right)
    void doAddIntro(View view){
        Intent intent = new Intent(this,PersonIntroSelectAvt.class);
        Bundle bundle = new Bundle();
    	// introMap is wrapped in SerializableMap so it can travel in the Bundle as a Serializable.
    	SerializableMap tmpmap=new SerializableMap();
    	tmpmap.setMap(introMap);
    	bundle.putSerializable("introMap", tmpmap);
        intent.putExtras(bundle);
		startActivity(intent);
    }

    /**
     * The empty-state add button starts the same selection screen with the same map.
     */
    @OnClick(R.id.btn_add)
    void doAddIntroFromEmpty(View view){
        Intent intent = new Intent(this,PersonIntroSelectAvt.class);
        Bundle bundle = new Bundle();
    	SerializableMap tmpmap=new SerializableMap();
    	tmpmap.setMap(introMap);
    	bundle.putSerializable("introMap", tmpmap);
        intent.putExtras(bundle);
		startActivity(intent);
    }

    /**
     * Maps friend_id to a non-empty local remark. It is a field, so entries stay across responses.
     */
    Map<String,String> remarkMap = new HashMap<String, String>();
    BasicHttpListener httpListener=new BasicHttpListener(){
        @Override
        public void onSuccess(JSONObject result) {
            List<IntroInfoEntity> introInfoList = DataParse.parseArrayJson(IntroInfoEntity.class,result,"data");
            
          //如果列表为空则显示空页面
			if (introInfoList.size()>0) {
				rl_empty.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
				lv_intro.setVisibility(View.VISIBLE);
				btn_right.setVisibility(isGuest ? View.GONE : View.VISIBLE);
			}else{
				rl_empty.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
				lv_intro.setVisibility(View.GONE);
				btn_right.setVisibility(View.GONE);
			}
			
            // The list is cleared before the database step, so a DBException leaves it empty while
            // the adapter is still notified.
            mIntroList.clear();
            try{
            	String sql = "";
            	if(introInfoList!=null&&introInfoList.size()>0){
            		// Builds a quoted, comma-separated id list for the IN clause. For ids 7 and 9
            		// it reads '7','7','9', and repeating the first id does not change what IN
            		// matches.
            		sql = "'"+introInfoList.get(0).getFriendId()+"'";
            		for(int i=0;i<introInfoList.size();i++){
                		sql = sql+",'"+introInfoList.get(i).getFriendId()+"'";
                	}
            		sql = "select * from tb_one_degrees_friends where friend_id in("+sql+")";
            		List<HashMap<String, Object>> dbList = DBHelper.rawQuery(sql);
            		for(int i=0;i<dbList.size();i++){
            			Map<String,Object> map = dbList.get(i);
        				String remark = (String) map.get("remark");
        				// Null or empty remarks are skipped, so those friends keep the name sent
        				// by the server.
        				if (remark!=null&&!"".equals(remark)) {
        					 remarkMap.put((String)map.get("friend_id"), remark);
						}
            		}
            		
            		for (IntroInfoEntity introInfoEntity : introInfoList) {
            			// Friend ids are compared as strings, because remarkMap is keyed by the
            			// friend_id column values.
            			if(remarkMap.containsKey(introInfoEntity.getFriendId()+"")){
            				introInfoEntity.setName(remarkMap.get(introInfoEntity.getFriendId()+""));
            			}
            			mIntroList.add(introInfoEntity);
            			introMap.put(introInfoEntity.getFriendId()+"",true);
      				}
            	}
            }catch(DBException e){
            	e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRightViewClick(int pos) {
    	showLoadingDialog();
        // pos carries the same one-row offset as item clicks. The row is removed from the list and
        // introMap before the server call, so the UI updates at once.
        IntroInfoEntity entity = mIntroList.get(pos - 1);
        mIntroList.remove(pos - 1);
        introMap.remove(entity.getFriendId()+"");
        mAdapter.notifyDataSetChanged();
        Server.delIntroduce(delHttpListener, entity.getFriendId()+"");
    }
    
    BasicHttpListener delHttpListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(JSONObject result) {
			hideLoadingDialog();
			// The empty state is checked only after the server confirms the delete.
			if (mIntroList.size()==0) {
				rl_empty.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
				lv_intro.setVisibility(View.GONE);
				btn_right.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 1 comes from doItemClick, and only a RESULT_OK return updates a reason.
		if (RESULT_OK==resultCode&&requestCode==1) {
			long friendId = data.getLongExtra("friendId", 0);
			String content = data.getStringExtra("content");
			for(int i=0;i<mIntroList.size();i++){
				IntroInfoEntity entity = mIntroList.get(i);
				// Friend ids are unique in the list, so the loop stops after updating the first
				// matching entry.
				if (friendId==entity.getFriendId()) {
					entity.setRecommendContent(content);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
