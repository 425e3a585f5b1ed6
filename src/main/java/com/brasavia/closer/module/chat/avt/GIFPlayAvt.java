/*
 * Plays a frame animation chosen by the "playType" extra for three seconds, then closes itself.
 * The "noHead" flag picks one of two mappings: one compares playType with string resources, the
 * other with fixed bracketed literals.
 */
package com.brasavia.closer.module.chat.avt;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.brasavia.closer.R;

public class GIFPlayAvt extends Activity {
	ImageView play;
	String playType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_play);
		playType = getIntent().getStringExtra("playType");
		play = (ImageView) findViewById(R.id.iv_gif_play);
		boolean isHead = getIntent().getBooleanExtra("noHead", false);
		if (isHead)
			play.setBackgroundResource(hangleNoheadType(playType));
		else
			play.setBackgroundResource(handleType(playType));
		// The cast relies on the chosen resource being a frame animation set as the view's
		// background.
		AnimationDrawable animationDrawable = (AnimationDrawable) play.getBackground();
		animationDrawable.start();
		new Thread(new Runnable() {
			public void run() {
				try {
					// A background thread sleeps 3000 ms and then finishes the activity; if it is
					// interrupted, it logs the exception and finishes early.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}
		}).start();

	}

	public int handleType(String playType) {
		// Stays 0 when playType is null or matches none of the four strings.
		int resource = 0;
		if (getString(R.string.str_cuo_expression).equals(playType))
			resource = R.anim.frame_gif_face;
		else if (getString(R.string.str_mo_expression).equals(playType))
			resource = R.anim.frame_gif_mo;
		else if (getString(R.string.str_qin_expression).equals(playType))
			resource = R.anim.frame_gif_kiss;
		else if (getString(R.string.str_song_expression).equals(playType))
			resource = R.anim.frame_gif_letter;
		return resource;
	}

	public int hangleNoheadType(String playType) {
		int resource = 0;
		if ("[戳一下]".equals(playType))
			resource = R.anim.frame_one_face;
		else if ("[摸一下]".equals(playType))
			resource = R.anim.frame_one_mo;
		else if ("[亲一下]".equals(playType))
			resource = R.anim.frame_one_kiss;
		else if ("[送颗心]".equals(playType))
			resource = R.anim.frame_one_letter;
		return resource;
	}
}
