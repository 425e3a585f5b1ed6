/*
 * Contract for loading the first page and further pages of mark data by page number and size.
 */
package com.brasavia.closer.module.person.presenter;

public interface IMarkInfoPresenter {
	void loadMarkData(int pageNumber, int pageSize);

	void loadMoreMarkData(int pageNumber, int pageSize);

}
