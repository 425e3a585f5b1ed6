/*
 * Formats the base adapter's decimal items to two digits and draws them at 24 sp instead of the
 * base 18 sp.
 */
package com.brasavia.closer.timer.avt;

import android.content.Context;

import com.brasavia.closer.timer.widget.NumericWheelAdapter;

import java.util.Locale;

/**
 * Hour or minute wheel: the values from minValue to maxValue, shown with two digits.
 */
public class TimeWheelAdapter extends NumericWheelAdapter {

	/**
	 * @param current
	 *            unused, like in DayWheelAdapter; SelectTime sets the wheel's item itself
	 */
	public TimeWheelAdapter(Context context, int minValue, int maxValue,
			int current) {
		super(context, minValue, maxValue);
		// Set once here; configureTextView reads it on every bind, so every row gets it.
		setTextSize(24);
	}

	@Override
	public CharSequence getItemText(int index) {
		// Null outside the range passes through unformatted, so parseInt only ever sees the base's
		// decimal text.
		CharSequence value = super.getItemText(index);
		if (value == null) {
			return null;
		}
		// 9 shows as "09".
		return String.format(Locale.US, "%02d", Integer.parseInt(value.toString()));
	}
}
