/*
 * Process-wide store of drive sessions keyed by id, shared by all callers. Every method is
 * synchronized on the class, so concurrent callers see a consistent map, and each one logs rather
 * than throws on failure. get returns null for an unknown id.
 */
package com.evdario.dirtag.skydrive.api;

import android.annotation.SuppressLint;

import com.evdario.dirtag.skydrive.utility.UtilityLog;
import com.microsoft.live.LiveConnectSession;

import java.util.HashMap;

public class Session {

	public static final synchronized void put(long id, LiveConnectSession session) {
		try {
			Session._map.put(id, session);
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
	}

	public static final synchronized LiveConnectSession get(long id) {
		LiveConnectSession rtn = null;
		try {
			if (Session._map.containsKey(id) == true) {
				rtn = Session._map.get(id);
			}
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	public static final synchronized void remove(long id) {
		try {
			if (Session._map.containsKey(id) == true) {
				Session._map.remove(id);
			}
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
	}

	@SuppressLint("UseSparseArrays")
	private static final HashMap<Long, LiveConnectSession> _map = new HashMap<Long, LiveConnectSession>();
}
