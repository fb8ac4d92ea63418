// Stand-in for the Live SDK's LiveConnectSession (no registry serves the SDK): a signed-in session
// that is valid for an hour from its sign-in.
package com.microsoft.live;

public class LiveConnectSession {

	LiveConnectSession() {
		_expires = System.currentTimeMillis() + LIFETIME;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= _expires;
	}

	private static final long LIFETIME = 60 * 60 * 1000L;

	private final long _expires;
}
