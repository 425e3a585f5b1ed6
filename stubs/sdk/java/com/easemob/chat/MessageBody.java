/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Base of the message bodies.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
