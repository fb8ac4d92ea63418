// Stand-in for the Live SDK's LiveStatus (no registry serves the SDK): the state a sign-in ends in.
package com.microsoft.live;

public enum LiveStatus {
	CONNECTED
}
