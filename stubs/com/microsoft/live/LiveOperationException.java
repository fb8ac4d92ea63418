// Stand-in for the Live SDK's LiveOperationException (no registry serves the SDK): a call to the
// store that could not be carried out.
package com.microsoft.live;

public class LiveOperationException extends Exception {

	LiveOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
