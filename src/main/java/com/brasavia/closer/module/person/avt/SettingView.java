/*
 * Empty marker interface that SettingAvt and SettingAccountAvt implement.
 */
package com.brasavia.closer.module.person.avt;

public interface SettingView {

}
