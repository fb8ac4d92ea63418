// Stand-in for the Live SDK's LiveAuthException (no registry serves the SDK): a failed sign-in.
package com.microsoft.live;

public class LiveAuthException extends Exception {
}
