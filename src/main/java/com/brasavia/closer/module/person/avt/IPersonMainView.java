/*
 * Single callback that receives a loaded GuestInfo.
 */
package com.brasavia.closer.module.person.avt;

import com.brasavia.closer.module.person.GuestInfo;

public interface IPersonMainView {
    void loadUserInfoSuccess(GuestInfo guestInfo);
}
