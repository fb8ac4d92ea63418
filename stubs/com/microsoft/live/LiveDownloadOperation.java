// Stand-in for the Live SDK's LiveDownloadOperation (no registry serves the SDK): the bytes of a
// file in the store.
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {

	LiveDownloadOperation(InputStream stream) {
		_stream = stream;
	}

	public InputStream getStream() {
		return _stream;
	}

	private final InputStream _stream;
}
