/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Set through EMContactManager.setContactListener. The app makes no
 * contact requests, so nothing calls it.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

    void onContactAgreed(String username);

    void onContactRefused(String username);

    void onContactInvited(String username, String reason);

    void onContactDeleted(List<String> usernameList);

    void onContactAdded(List<String> usernameList);
}
