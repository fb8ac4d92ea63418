/*
 * Static helpers that write error messages and throwables to the Android log under one fixed tag,
 * ignoring any exception raised while logging.
 */
package com.evdario.dirtag.skydrive.utility;

import android.util.Log;

public class UtilityLog {

	private static final String TAG = "com.evdario.dirtag.skydrive";
	
	public static final void error(String msg){
		try{
			Log.e(TAG, msg);
		}catch (Exception e) {
		}
	}
	
	public static final void error(Throwable tr){
		try{
			Log.e(TAG, tr.getMessage(),tr);
		}catch (Exception e) {
		}
	}
}
