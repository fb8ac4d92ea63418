// Stand-in for the Live SDK's LiveAuthClient (no registry serves the SDK, and the sign-in service
// can't be reached here): every login is granted at once with a new session.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

public class LiveAuthClient {

	public LiveAuthClient(Context context, String clientId) {
	}

	public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
		listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(), null);
	}
}
