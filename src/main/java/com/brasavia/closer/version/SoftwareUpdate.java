/*
 * Wraps an Update built from the given context: setVersion_url stores the URL and forwards it, and
 * execute returns whatever update.checkUpdate() reports.
 */
package com.brasavia.closer.version;

import android.content.Context;

public class SoftwareUpdate {

	private Context context;
	/**
	 * url of version info
	 */
	
	private String version_url = null;
	
	Update update = null;
	public SoftwareUpdate(Context context) {
		this.context = context;
		update = new Update(context);
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
		update.setVersion_url(version_url);
	}
	
	public boolean execute() {
		return update.checkUpdate();
	}
}
