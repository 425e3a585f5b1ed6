/*
 * Draws a vertical column of labels. As the finger presses or slides on it, the view shows the
 * touched label in a caller-supplied overlay and scrolls a ListView to the matching section.
 * Labels come from setL, or, if none were set by the first draw, from the characters given to
 * setCharList, which init turns into strings and adds up into the touchable height. Each label
 * occupies m_nItemHeight pixels from the top, and the touched index is y divided by that height,
 * clamped to the label range. The list, the overlay views and a label source must be set before
 * any touch arrives.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brasavia.closer.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View
{

	private TextView mDialogText;

	private ListView list;

	private Adapter adapter;

	private List<String> labels;

	/**
	 * Strings built from charList; onDraw makes labels refer to this same list object, so later
	 * setCharList calls also change the labels shown.
	 */
	private List<String> catelogs = new ArrayList<String>();

	private List<Character> charList;

	public List<String> getL()
	{
		return labels;
	}

	public void setL( List<String> mL )
	{
		this.labels = mL;
	}

	private SectionIndexer sectionIndexter = null;

	private Context context;

	private View dialog;

	private int m_nItemHeight;

	private int topIndex;

	private int textSize;

	private int height;

	public void updateCharList()
	{

	}

	public SideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public SideBar(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Needs charList to be non-null; reads the item height and text size from dimension resources.
	 */
	private void init(Context context)
	{
		m_nItemHeight = (int) context.getResources().getDimension(R.dimen.side_bar_item_height);
		textSize = (int) context.getResources().getDimension(R.dimen.side_bar_text_size);
		for (Character c : charList)
		{
			catelogs.add(String.valueOf(c));

			height += m_nItemHeight;
		}
	}

	/**
	 * 为SideBar设置关联的ListView
	 * 
	 * @param _list
	 */
	public void setListView( ListView _list )
	{
		list = _list;
	}

	public void setSectionIndexter( SectionIndexer _sectionIndexter )
	{
		sectionIndexter = _sectionIndexter;
	}

	public void setTextView( TextView mDialogText, View dialog )
	{
		this.mDialogText = mDialogText;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		super.onTouchEvent(event);

		final int y = (int) event.getY();

		// Presses and moves below the last label are ignored but still consumed, since the method
		// always returns true.
		if (y <= height || (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE))
		{
			// 算出手指触摸屏幕按了第几个字母
			int index = ((int) event.getY()) / m_nItemHeight;

			if (index >= labels.size())
			{
				index = labels.size() - 1;
			}
			else if (index < 0)
			{
				index = 0;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:

				dialog.setVisibility(View.VISIBLE);

				char key = labels.get(index).charAt(0);

				mDialogText.setText(key + "");

				// If no indexer was given, an adapter that implements SectionIndexer is used and
				// kept for later touches.
				if (sectionIndexter == null && adapter != null)
					if (adapter instanceof SectionIndexer)
						sectionIndexter = (SectionIndexer) adapter;

				if (sectionIndexter != null)
				{
					// The label's first character is passed as the section number, so the indexer
					// must treat sections as character codes; -1 means no matching position.
					int position = sectionIndexter.getPositionForSection(key);

					if (position != -1)
					{
						list.setSelection(position);
					}
				}

				break;

			// Release, cancel and other actions hide the overlay.
			default:
				dialog.setVisibility(View.INVISIBLE);
				break;
			}

		}

		return true;
	}

	protected void onDraw( Canvas canvas )
	{
		Paint paint = new Paint();

		paint.setColor(0xFF595C61);

		paint.setTextSize(textSize);

		paint.setTextAlign(Paint.Align.CENTER);

		float widthCenter = getMeasuredWidth() / 2;

		if (labels == null)
			labels = catelogs;

		topIndex = (26 - labels.size()) / 2;

		for (int i = 0; i < labels.size(); i++)
		{

			// Label i has its baseline at (i+1) item heights, so it sits at the bottom of the slot
			// that y / m_nItemHeight maps to index i; with height 40, label 0 is drawn at y 40 and
			// answers touches from 0 to 39.
			canvas.drawText(labels.get(i), widthCenter, m_nItemHeight + i * m_nItemHeight, paint);

		}

		super.onDraw(canvas);
	}

	public List<Character> getCharList()
	{
		return charList;
	}

	/**
	 * catelogs is cleared before init refills it, so repeated calls replace the labels rather than
	 * appending to them.
	 */
	public void setCharList( List<Character> charList )
	{
		this.catelogs.clear();

		this.charList = charList;

		init(context);
	}
}
