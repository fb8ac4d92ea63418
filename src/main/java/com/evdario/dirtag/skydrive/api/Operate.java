/*
 * Serves a cloud drive's folders and files through a remote service interface, with each caller's
 * connection keyed by a numeric id. connect copies a still-valid session from the shared Session
 * store into this instance's map, and the file methods then build a client from that session. They
 * resolve a slash path to a drive folder id through Cache, walking the folder tree by name on a
 * miss, and issue REST calls. Each call clears the error text first; a failure is caught, becomes
 * a false or null return with its message kept for getError, and drops the id's cached folder
 * entry.
 */
package com.evdario.dirtag.skydrive.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evdario.dirtag.common.aidl.IServerSkyDrive;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.common.packet.PacketText;
import com.evdario.dirtag.skydrive.R;
import com.evdario.dirtag.skydrive.utility.UtilityLog;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveDownloadOperation;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.OverwriteOption;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate extends IServerSkyDrive.Stub {

	@SuppressLint("UseSparseArrays")
	public Operate(Context context) {
		_context = context;
		_session = new HashMap<Long, LiveConnectSession>();
		_cache = new Cache();
	}

	@Override
	public int connect(long id, String user) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			if (_session.containsKey(id) == true) {
				_session.remove(id);
			}
			// setError keeps only the first message, so the network message set here survives the
			// setError(e) that the thrown exception triggers in the catch below.
			if (Operate.getNetworkInfo(_context) == null) {
				setError(_context.getString(R.string.server_err_1));
				throw new RuntimeException();
			}
			LiveConnectSession session = Session.get(id);
			if (session == null) {
				throw new AuthException();
			}
			if (session.isExpired() == true) {
				throw new AuthException();
			}
			_session.put(id, session);
			rtn = PacketConnect.STATE.ON;
		} catch (final AuthException e) {
			rtn = PacketConnect.STATE.AUTH;
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int disconnect(long id) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			_cache.remove(id);
			if (_session.containsKey(id) == true) {
				_session.remove(id);
			}
			Session.remove(id);
			rtn = PacketConnect.STATE.OFF;
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public int getState(long id) throws RemoteException {
		int rtn = PacketConnect.STATE.ERR;
		try {
			clearError();
			rtn = PacketConnect.STATE.OFF;
			if (_session.containsKey(id) == true) {
				rtn = PacketConnect.STATE.ON;
			}
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getHome(long id) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			rtn = "/";
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getItemList(long id, String path) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			JSONArray data = Operate.getData(_context, client, fid);
			PacketItemList items = new PacketItemList();
			for (int i = 0; i < data.length(); i = i + 1) {
				PacketItem item = Operate.getItem(data.getJSONObject(i));
				if (item != null) {
					items.addItem(item);
				}
			}
			rtn = items.toString();
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getItem(long id, String path, String name) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			JSONObject data = Operate.getData(_context, client, fid, name);
			PacketItem item = Operate.getItem(data);
			rtn = item.toString();
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean readItem(long id, String path, String name, String localDir, String localName) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			File to = new File(localDir, localName);
			if (to.isAbsolute() == false) {
				throw new RuntimeException();
			}
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			String itemId = Operate.getData(_context, client, fid, name).getString("id");
			Operate.download(client, itemId, to);
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean createItem(long id, String path, String name, boolean dir) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			// For a folder, a POST carrying only a name under the parent folder creates the child
			// folder; a file is created as an empty upload that does not overwrite an existing
			// file.
			if (dir == true) {
				JSONObject data = new JSONObject();
				data.put("name", name);
				LiveOperation operation = client.post(fid, data);
				Operate.getResult(operation);
			} else {
				Operate.createFile(client, fid, name, new byte[] {});
			}
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean writeItem(long id, String path, String name, String localDir, String localName) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			File from = new File(localDir, localName);
			if (from.isAbsolute() == false) {
				throw new RuntimeException();
			}
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			Operate.upload(client, fid, name, from);
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean deleteItem(long id, String path, String name, boolean force) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			String itemId = Operate.getData(_context, client, fid, name).getString("id");
			LiveOperation operation = client.delete(itemId);
			Operate.getResult(operation);
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean setItemName(long id, String path, String name, String newName) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String fid = Operate.getFolderId(_context, client, _cache, id, path);
			String itemId = Operate.getData(_context, client, fid, name).getString("id");
			JSONObject newData = new JSONObject();
			newData.put("name", newName);
			LiveOperation operation = client.put(itemId, newData);
			Operate.getResult(operation);
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean setItemFlag(long id, String path, String name, int mask, int flag) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
		} catch (final Exception e) {
			_cache.remove(id);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean isRemote(long id, String path, long otherId, String otherPath) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
		} catch (final Exception e) {
			_cache.remove(id);
			_cache.remove(otherId);
			setError(e);
		}
		return rtn;
	}

	@Override
	public boolean copyItem(long id, String path, String name, long otherId, String otherPath, String otherName) throws RemoteException {
		boolean rtn = false;
		try {
			clearError();
			LiveConnectClient client = Operate.getClient(_session, id);
			String otherFolder = Operate.getFolderId(_context, client, _cache, otherId, otherPath);
			String otherFile = Operate.getData(_context, client, otherFolder, otherName).getString("id");
			String folder = Operate.getFolderId(_context, client, _cache, id, path);
			JSONObject data = Operate.getData(_context, client, folder, name);
			String file = null;
			if (data != null) {
				file = data.getString("id");
			}
			// An existing target is first renamed aside to "~" plus its name and its id is kept,
			// so it can be restored on failure. Copying onto "a.txt" renames the old one to
			// "~a.txt", copies, then deletes "~a.txt".
			if (file != null) {
				JSONObject aside = new JSONObject();
				aside.put("name", "~" + name);
				LiveOperation operation = client.put(file, aside);
				file = Operate.getResult(operation).getString("id");
			}
			try {
				LiveOperation operation = client.copy(otherFile, folder);
				String copy = Operate.getResult(operation).getString("id");
				// The copy keeps the source's name, so it is renamed when the target name differs.
				if (name.equals(otherName) == false) {
					JSONObject newData = new JSONObject();
					newData.put("name", name);
					operation = client.put(copy, newData);
					Operate.getResult(operation);
				}
			} catch (final Exception e) {
				// Puts the set-aside file back under its old name; this result is not checked, so
				// the original exception is still the one rethrown.
				if (file != null) {
					JSONObject oldData = new JSONObject();
					oldData.put("name", data.getString("name"));
					client.put(file, oldData);
				}
				throw e;
			}
			// Deleting the set-aside file only after the copy succeeded means a failed copy never
			// loses the old target.
			if (file != null) {
				LiveOperation operation = client.delete(file);
				Operate.getResult(operation);
			}
			rtn = true;
		} catch (final Exception e) {
			_cache.remove(id);
			_cache.remove(otherId);
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getText(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			if (kind == PacketText.KIND.NAME) {
				rtn = _context.getString(R.string.server_name);
			}
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getImage(int kind) throws RemoteException {
		String rtn = null;
		try {
			clearError();
			int id = 0;
			if (kind == PacketImage.KIND.ICON) {
				id = R.drawable.icon_server;
			}
			if (id != 0) {
				PacketImage packet = new PacketImage();
				packet.setPackage("com.evdario.dirtag.skydrive");
				packet.setId(id);
				rtn = packet.toString();
			}
		} catch (final Exception e) {
			setError(e);
		}
		return rtn;
	}

	@Override
	public String getError() throws RemoteException {
		return _error;
	}

	/**
	 * Returns null when no network is active or the lookup throws.
	 */
	private static final NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo rtn = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			rtn = manager.getActiveNetworkInfo();
		} catch (final Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * A new client is built per call over the session that connect stored for the id.
	 */
	private static final LiveConnectClient getClient(HashMap<Long, LiveConnectSession> session, long id) {
		return new LiveConnectClient(session.get(id));
	}

	/**
	 * The service reports failures inside the JSON result under "error"; this turns them into an
	 * exception carrying the service's message, so callers fall into their catch and set the error
	 * text.
	 */
	private static final JSONObject getResult(LiveOperation operation) throws JSONException {
		JSONObject result = operation.getResult();
		if (result.has("error") == true) {
			String message = result.getJSONObject("error").getString("message");
			throw new RuntimeException(message);
		}
		return result;
	}

	/**
	 * Walks down from the drive root one path segment at a time, listing only folders and albums
	 * under the current folder. For "/Docs/Work" the split gives "", "Docs", "Work"; the empty
	 * segment is skipped, "Docs" is matched case-insensitively under the root, and "Work" under
	 * that. "/" returns the root itself.
	 */
	private static final String getFolderId(Context context, LiveConnectClient client, String path) throws LiveOperationException, JSONException {
		String[] parts = path.split("/");
		String fid = "me/skydrive";
		for (String name : parts) {
			if (TextUtils.isEmpty(name) == true) {
				continue;
			}
			LiveOperation operation = client.get(fid + "/files?filter=folders,albums");
			JSONArray data = Operate.getResult(operation).getJSONArray("data");
			String childId = null;
			for (int i = 0; i < data.length(); i = i + 1) {
				JSONObject item = data.getJSONObject(i);
				String itemName = item.getString("name");
				// The first child whose name matches ignoring case wins, so with both "Docs" and
				// "docs" present the listing order decides.
				if (name.equalsIgnoreCase(itemName) == true) {
					childId = item.getString("id");
					break;
				}
			}
			if (childId == null) {
				throw new RuntimeException(context.getString(R.string.server_err_2));
			}
			fid = childId;
		}
		return fid;
	}

	/**
	 * A cache hit needs the same id and the same path as the last lookup; any other path is walked
	 * again and replaces the cached pair.
	 */
	private static final String getFolderId(Context context, LiveConnectClient client, Cache cache, long id, String path) throws LiveOperationException, JSONException {
		String fid = cache.get(id, path);
		if (fid == null) {
			fid = Operate.getFolderId(context, client, path);
		}
		if (fid != null) {
			cache.put(id, path, fid);
		}
		return fid;
	}

	/**
	 * Lists every child of the folder, both files and folders, as the result's "data" array.
	 */
	private static final JSONArray getData(Context context, LiveConnectClient client, String fid) throws LiveOperationException, JSONException {
		LiveOperation operation = client.get(fid + "/files");
		return Operate.getResult(operation).getJSONArray("data");
	}

	/**
	 * Returns the first child whose name matches ignoring case, or null when none does.
	 */
	private static final JSONObject getData(Context context, LiveConnectClient client, String fid, String name) throws LiveOperationException, JSONException {
		JSONArray list = Operate.getData(context, client, fid);
		JSONObject data = null;
		for (int i = 0; i < list.length(); i = i + 1) {
			JSONObject item = list.getJSONObject(i);
			String itemName = item.getString("name");
			if (name.equalsIgnoreCase(itemName) == true) {
				data = item;
				break;
			}
		}
		return data;
	}

	/**
	 * Folders and albums get DIR and everything else FILE, always with owner read and write. Time
	 * is set when parseable and size only for files. Returns null if the entry has no name.
	 */
	private static final PacketItem getItem(JSONObject data) {
		PacketItem rtn = null;
		try {
			String name = data.getString("name");
			Long time = Operate.getTime(data);
			Long size = Operate.getSize(data);
			boolean folder = Operate.isFolder(data);
			int flag = 0;
			if (folder == true) {
				flag |= PacketItem.FLAG.DIR;
			} else {
				flag |= PacketItem.FLAG.FILE;
			}
			flag |= (PacketItem.FLAG.OWNER_R | PacketItem.FLAG.OWNER_W);
			PacketItem item = new PacketItem();
			item.setName(name);
			item.setFlag(flag);
			if (time != null) {
				item.setTime(time);
			}
			if ((flag & PacketItem.FLAG.FILE) != 0) {
				if (size != null) {
					item.setSize(size);
				}
			}
			rtn = item;
		} catch (final Exception e) {
		}
		return rtn;
	}

	/**
	 * Parses "updated_time" as an ISO date-time with time zone into epoch milliseconds; a missing
	 * or unparseable value gives null.
	 */
	private static final Long getTime(JSONObject data) {
		Long rtn = null;
		try {
			String text = data.getString("updated_time");
			Date date = DateUtils.parseDate(text, DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern());
			rtn = date.getTime();
		} catch (final Exception e) {
		}
		return rtn;
	}

	/**
	 * Returns null when "size" is missing or not a number.
	 */
	private static final Long getSize(JSONObject data) {
		Long rtn = null;
		try {
			rtn = data.getLong("size");
		} catch (final Exception e) {
		}
		return rtn;
	}

	/**
	 * Both "folder" and "album" count as directories; a missing type is treated as a file.
	 */
	private static final boolean isFolder(JSONObject data) {
		boolean rtn = false;
		try {
			String type = data.getString("type");
			if (type.equals("folder") == true) {
				rtn = true;
			} else if (type.equals("album") == true) {
				rtn = true;
			}
		} catch (final Exception e) {
		}
		return rtn;
	}

	private static final void createFile(LiveConnectClient client, String fid, String name, byte[] buff) throws LiveOperationException, JSONException, IOException {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(buff);
			LiveOperation operation = client.upload(fid, name, is, OverwriteOption.DoNotOverwrite);
			Operate.getResult(operation);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Copies the item's content stream to the local file in RWSIZE chunks until read returns -1.
	 * The finally block closes both streams on success or failure, so a failed download can leave
	 * a partial file.
	 */
	private static final void download(LiveConnectClient client, String fid, File to) throws LiveOperationException, FileNotFoundException, IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			LiveDownloadOperation operation = client.download(fid + "/content");
			is = operation.getStream();
			fos = new FileOutputStream(to);
			byte[] buffer = new byte[Operate.RWSIZE];
			while (true) {
				int len = is.read(buffer);
				if (len < 0) {
					break;
				}
				fos.write(buffer, 0, len);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
	}

	private static final void upload(LiveConnectClient client, String fid, String name, File from) throws LiveOperationException, JSONException {
		LiveOperation operation = client.upload(fid, name, from, OverwriteOption.Overwrite);
		Operate.getResult(operation);
	}

	private void clearError() {
		_error = null;
	}

	/**
	 * Only the first message since clearError is kept, so a follow-up failure within the same call
	 * does not hide the first cause.
	 */
	private void setError(String text) {
		if (_error == null) {
			_error = text;
		}
	}

	/**
	 * A null message just leaves the error text unchanged.
	 */
	private void setError(Throwable tr) {
		try {
			setError(tr.getMessage());
		} catch (final Exception e) {
		}
	}

	/**
	 * Lets connect tell a missing or expired session (AUTH) apart from other failures (ERR).
	 */
	public static final class AuthException extends RuntimeException {
	}

	/**
	 * Buffer size in bytes for download copying.
	 */
	private static final int RWSIZE = 32768;

	/**
	 * Sessions accepted by connect for this instance; the file methods read from here, not from
	 * the shared Session store.
	 */
	private final HashMap<Long, LiveConnectSession> _session;
	private final Context _context;
	private final Cache _cache;

	private String _error;
}
