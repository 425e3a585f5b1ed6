/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.brasavia.closer.module.friend.avt;

public class ContactMainAvt 
{
}
