/*
 * Callbacks through which the anonymity presenter returns refreshed or loaded records and signals
 * true/false count completion.
 */
package com.brasavia.closer.module.discover.avt;

import com.brasavia.closer.module.discover.AnonymityEntity;

import java.util.List;

public interface IAnonymityView {

	void onRefreshSuccess(List<AnonymityEntity> partyList, long systime);

	void onLoadSuccess(List<AnonymityEntity> partyList, long systime);

	void onLoadTrueFalseSuccess();
}
