/*
 * Declares an empty class with no fields or methods.
 */
package com.brasavia.closer.module.party.avt;

public class SelectContactAvt {
}
