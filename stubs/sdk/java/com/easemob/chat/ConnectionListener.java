/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Registered through EMChatManager.addConnectionListener; the stand-in
 * calls onConnected after each login (there is no server connection to lose).
 */
package com.easemob.chat;

public interface ConnectionListener {

    void onConnected();

    void onDisConnected(String errorString);

    void onReConnected();

    void onReConnecting();

    void onConnecting(String progress);
}
