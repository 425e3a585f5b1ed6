/*
 * Declares no methods, so it only serves as a type a class can implement.
 */
package com.brasavia.closer.module.main.activity;

public interface IYourFriendMaybeView {
}
