/*
 * View callbacks that refresh a remark list of key-value maps and report first-page and next-page
 * MarkInfoEntity loads, with an error for a failed next page.
 */
package com.brasavia.closer.module.person.avt;

import com.brasavia.closer.module.person.MarkInfoEntity;

import java.util.List;
import java.util.Map;

public interface IMarkInfoView {
    void refreshRemarkMap(List<Map<String, Object>> remarkList);
    void loadMarkInfoSuccess(List<MarkInfoEntity> markInfos);
    void loadMoreMarkInfoSuccess(List<MarkInfoEntity> markInfoList);
    void loadMoreMarkInfoFailure(int errCode, String errMsg);
}
