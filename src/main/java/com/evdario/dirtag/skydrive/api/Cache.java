/*
 * Remembers, for each numeric id, the single most recent pair of a slash path and the drive folder
 * id it resolved to. A later put for the same id replaces the earlier pair, so a lookup hits only
 * when asked for that same path again.
 */
package com.evdario.dirtag.skydrive.api;

import android.annotation.SuppressLint;

import com.evdario.dirtag.skydrive.App;
import com.evdario.dirtag.skydrive.utility.UtilityLog;

import java.util.HashMap;

public class Cache {

	public Cache() {
	}

	public void put(long id, String path, String fid) {
		try {
			Data data = new Data();
			data.path = path;
			data.fid = fid;
			_data.put(id, data);
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns the stored folder id only when the id is present and its path matches exactly;
	 * otherwise the thrown skip, or any other failure, is swallowed and null is returned.
	 */
	public String get(long id, String path) {
		String rtn = null;
		try {
			if (_data.containsKey(id) == false) {
				throw new App.SkipException();
			}
			Data data = _data.get(id);
			if (data.path.equals(path) == false) {
				throw new App.SkipException();
			}
			rtn = data.fid;
		} catch (final Exception e) {
		}
		return rtn;
	}

	public void remove(long id) {
		try {
			if (_data.containsKey(id) == true) {
				_data.remove(id);
			}
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
	}

	private static final class Data {
		public String path;
		public String fid;
	}

	@SuppressLint("UseSparseArrays")
	private final HashMap<Long, Data> _data = new HashMap<Long, Data>();
}
