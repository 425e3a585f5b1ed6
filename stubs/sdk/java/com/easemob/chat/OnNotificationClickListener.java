/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Gives the intent that a tap on the new-message notification starts.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

    Intent onNotificationClick(EMMessage message);
}
