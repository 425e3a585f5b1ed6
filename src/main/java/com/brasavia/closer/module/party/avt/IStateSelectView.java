/*
 * Empty interface; it declares no methods for implementing classes to provide.
 */
package com.brasavia.closer.module.party.avt;

public interface IStateSelectView {
}
