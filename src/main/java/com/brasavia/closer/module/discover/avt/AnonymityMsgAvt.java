/*
 * Shows the anonymity message layout and looks up its message ListView; onCreate attaches no
 * adapter or data to it.
 */
package com.brasavia.closer.module.discover.avt;

import android.os.Bundle;
import android.widget.ListView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;

public class AnonymityMsgAvt extends BaseActivity {

    ListView mMsgListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_anonymity_msg);
        mMsgListView = (ListView) findViewById(R.id.lv_msg_list);

    }
}
