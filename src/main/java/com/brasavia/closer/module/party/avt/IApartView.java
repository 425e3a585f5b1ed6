/*
 * Callback for APartyAvt; addSuccess signals that invitees were added successfully.
 */
package com.brasavia.closer.module.party.avt;

public interface IApartView {

	/**
	 * 添加成功
	 */
	void addSuccess();
}
