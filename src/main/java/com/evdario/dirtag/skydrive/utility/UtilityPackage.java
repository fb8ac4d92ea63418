/*
 * Static package-manager helpers that check whether a package is installed, enable or disable a
 * component without killing the app, and cut a URI at its first colon; each one catches its own
 * exceptions.
 */
package com.evdario.dirtag.skydrive.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UtilityPackage {

	public static final boolean isInstalled(Context context, String packageName){
		boolean rtn = false;
		try {
			// Any exception, such as the package not being found, skips the next line and leaves
			// rtn false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			rtn = true;
		} catch (Exception e) {
		}
		return rtn;
	}
	
	public static final void setEnabled(Context context, ComponentName name, boolean enable){
		try {
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(name, enable?PackageManager.COMPONENT_ENABLED_STATE_ENABLED:PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	// Returns the part of the URI after the first ':' (e.g. the package name of a "package:" URI)
	public static final String getName(Uri uri){
		String rtn = null;
		try{
			String text = uri.toString();
			int index = text.indexOf(':');
			// With no colon, indexOf returns -1, so the whole string comes back; a null uri leaves
			// rtn null.
			rtn = text.substring(index + 1);
		} catch (Exception e) {
		}
		
		return rtn;
	}
}
