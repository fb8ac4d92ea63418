// Stand-in for the Live SDK's LiveConnectClient (no registry serves the SDK, and SkyDrive can't be
// reached here): a small working store kept in a local folder, named by the system property
// skydrive.store (default: the folder skydrive under java.io.tmpdir). "me/skydrive" is that
// folder's id, and an item's id is "me/skydrive/" followed by its path in the folder. A call that
// fails answers {"error":{"message":...}}, as the REST service does.
package com.microsoft.live;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class LiveConnectClient {

	public static final String STORE = "skydrive.store";

	/**
	 * The session is only checked for null and its expiry is never read, so calls keep working
	 * past the hour, whereas the service refuses a request whose access token has expired.
	 */
	public LiveConnectClient(LiveConnectSession session) {
		if (session == null) {
			throw new NullPointerException("session");
		}
		_root = new File(System.getProperty(STORE, new File(System.getProperty("java.io.tmpdir"), "skydrive").getPath()));
		_root.mkdirs();
	}

	// "<folder id>/files" lists a folder's items; "?filter=folders,albums" keeps its folders.
	public LiveOperation get(String path) throws LiveOperationException {
		String[] parts = path.split("\\?", 2);
		File folder = find(strip(parts[0], "/files"));
		if (folder == null || folder.isDirectory() == false) {
			return error("Folder not found: " + path);
		}
		// Only a query holding "folders" has any effect, and other query parts such as a limit or
		// a sort order are ignored, unlike the service, which honours them.
		boolean folders = parts.length > 1 && parts[1].contains("folders");
		File[] children = folder.listFiles();
		Arrays.sort(children);
		JSONArray data = new JSONArray();
		for (File child : children) {
			if (folders == false || child.isDirectory() == true) {
				data.put(describe(child));
			}
		}
		return new LiveOperation(object("data", data));
	}

	// Makes the folder body.name in the folder path.
	public LiveOperation post(String path, JSONObject body) throws LiveOperationException {
		File folder = find(path);
		String name = body.optString("name");
		if (folder == null || folder.isDirectory() == false) {
			return error("Folder not found: " + path);
		}
		if (name.isEmpty() == true || child(folder, name) != null) {
			return error("An item named '" + name + "' already exists");
		}
		File item = new File(folder, name);
		if (item.mkdir() == false) {
			return error("Could not create the folder '" + name + "'");
		}
		return new LiveOperation(describe(item));
	}

	// Renames the item path to body.name.
	public LiveOperation put(String path, JSONObject body) throws LiveOperationException {
		File item = find(path);
		String name = body.optString("name");
		if (item == null || item.equals(_root) == true) {
			return error("Item not found: " + path);
		}
		File other = child(item.getParentFile(), name);
		if (name.isEmpty() == true || (other != null && other.equals(item) == false)) {
			return error("An item named '" + name + "' already exists");
		}
		File renamed = new File(item.getParentFile(), name);
		if (item.renameTo(renamed) == false) {
			return error("Could not rename '" + item.getName() + "'");
		}
		return new LiveOperation(describe(renamed));
	}

	// Removes the item path, a folder with all that it holds.
	public LiveOperation delete(String path) throws LiveOperationException {
		File item = find(path);
		if (item == null || item.equals(_root) == true) {
			return error("Item not found: " + path);
		}
		remove(item);
		return new LiveOperation(new JSONObject());
	}

	// Copies the file path into the folder destination under its own name.
	public LiveOperation copy(String path, String destination) throws LiveOperationException {
		File item = find(path);
		File folder = find(destination);
		if (item == null || item.isFile() == false) {
			return error("File not found: " + path);
		}
		if (folder == null || folder.isDirectory() == false) {
			return error("Folder not found: " + destination);
		}
		if (child(folder, item.getName()) != null) {
			return error("An item named '" + item.getName() + "' already exists");
		}
		File copy = new File(folder, item.getName());
		try {
			Files.copy(item.toPath(), copy.toPath());
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
		return new LiveOperation(describe(copy));
	}

	public LiveOperation upload(String path, String filename, InputStream input, OverwriteOption option) throws LiveOperationException {
		File folder = find(path);
		if (folder == null || folder.isDirectory() == false) {
			return error("Folder not found: " + path);
		}
		File other = child(folder, filename);
		if (other != null && (option == OverwriteOption.DoNotOverwrite || other.isDirectory() == true)) {
			return error("An item named '" + filename + "' already exists");
		}
		File file = (other != null) ? other : new File(folder, filename);
		try {
			Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
		return new LiveOperation(describe(file));
	}

	public LiveOperation upload(String path, String filename, File file, OverwriteOption option) throws LiveOperationException {
		try (InputStream input = new FileInputStream(file)) {
			return upload(path, filename, input, option);
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	// "<file id>/content" streams the file's bytes.
	public LiveDownloadOperation download(String path) throws LiveOperationException {
		File file = find(strip(path, "/content"));
		try {
			if (file == null || file.isFile() == false) {
				throw new IOException("File not found: " + path);
			}
			return new LiveDownloadOperation(new FileInputStream(file));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	private File find(String id) {
		if (id.equals(ROOT) == true) {
			return _root;
		}
		if (id.startsWith(ROOT + "/") == false) {
			return null;
		}
		File file = new File(_root, id.substring(ROOT.length() + 1));
		return file.exists() ? file : null;
	}

	// The store's names are case-insensitive, as Operate's look-ups are.
	private static File child(File folder, String name) {
		for (File file : folder.listFiles()) {
			if (file.getName().equalsIgnoreCase(name) == true) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Items carry only these five fields, and type is only folder or file, whereas the service
	 * adds fields such as parent_id and reports photos, audio and video under their own types.
	 */
	private JSONObject describe(File file) throws LiveOperationException {
		return object(
				"id", ROOT + file.getPath().substring(_root.getPath().length()),
				"name", file.getName(),
				"type", file.isDirectory() ? "folder" : "file",
				"size", file.length(),
				"updated_time", DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.format(file.lastModified()));
	}

	private static void remove(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				remove(child);
			}
		}
		file.delete();
	}

	private static String strip(String path, String suffix) {
		return path.endsWith(suffix) ? path.substring(0, path.length() - suffix.length()) : path;
	}

	private static LiveOperation error(String message) throws LiveOperationException {
		return new LiveOperation(object("error", object("message", message)));
	}

	private static JSONObject object(Object... pairs) throws LiveOperationException {
		try {
			JSONObject rtn = new JSONObject();
			for (int i = 0; i < pairs.length; i = i + 2) {
				rtn.put((String) pairs[i], pairs[i + 1]);
			}
			return rtn;
		} catch (JSONException e) {
			throw new LiveOperationException(e.getMessage(), e);
		}
	}

	private static final String ROOT = "me/skydrive";

	private final File _root;
}
