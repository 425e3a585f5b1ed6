/*
 * Shows one string in a text view. newInstance stores the string in the fragment's arguments
 * bundle, and onCreateView reads it back from there. When there are no arguments or no string,
 * onCreateView falls back to a fixed message.
 */
package com.brasavia.closer.module.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavia.closer.R;

public class FragmentTest extends Fragment {
	
	private static final String TEXT_CHAT = "CHAT";
	
	public static FragmentTest newInstance(String chat) {
		FragmentTest f = new FragmentTest();
		Bundle args = new Bundle();
		// Kept in the arguments bundle, not a field, so the framework restores it when it
		// recreates the fragment.
		args.putString(TEXT_CHAT, chat);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.md_main_test_frag, container, false);
		TextView tv = (TextView) view.findViewById(R.id.md_main_test_tv);
		String str = null;
		if (getArguments() != null) {
			str = getArguments().getString(TEXT_CHAT);
		}
		if (str != null) {
			tv.setText(str);
		} else {
			tv.setText("获取字段出错了，求指导");
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

}
