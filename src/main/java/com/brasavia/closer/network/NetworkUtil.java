/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.brasavia.closer.network;

public class NetworkUtil{
}
