/*
 * Contract with a single call that starts quick login.
 */
package com.brasavia.closer.module.member.presenter;

public interface ILoginQuickPresenter {
    public void loginQuick();
}
