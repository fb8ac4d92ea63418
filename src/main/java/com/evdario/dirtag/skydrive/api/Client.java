/*
 * Constants for the client identifier and the permission scope list.
 */
package com.evdario.dirtag.skydrive.api;

import java.util.Arrays;

public class Client {
	public static final String ID = "YOUR_CLIENT_ID";

	public static final Iterable<String> SCOPES = Arrays.asList("wl.skydrive_update");
}
