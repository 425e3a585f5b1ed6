/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Something one can chat with; a group's nick is its name.
 */
package com.easemob.chat;

public class EMContact {

    protected String nick;

    public String getNick() {
        return nick;
    }
}
