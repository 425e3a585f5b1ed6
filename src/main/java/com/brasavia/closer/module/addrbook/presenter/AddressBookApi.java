/*
 * Declares an empty public class with no fields or methods.
 */
package com.brasavia.closer.module.addrbook.presenter;

public class AddressBookApi {
}
