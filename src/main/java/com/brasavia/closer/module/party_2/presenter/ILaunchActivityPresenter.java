/*
 * Contract for submitting a new party and requesting the server time.
 */
package com.brasavia.closer.module.party_2.presenter;

import com.brasavia.closer.module.party_2.ActivityEntity;

public interface ILaunchActivityPresenter{
   void launchActivity(ActivityEntity aEntity);
   void getSystemTime();
}
