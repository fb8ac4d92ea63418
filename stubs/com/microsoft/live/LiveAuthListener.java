// Stand-in for the Live SDK's LiveAuthListener (no registry serves the SDK): told how a sign-in ends.
package com.microsoft.live;

public interface LiveAuthListener {

	void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	void onAuthError(LiveAuthException exception, Object userState);
}
