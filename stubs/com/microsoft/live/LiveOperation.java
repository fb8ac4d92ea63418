// Stand-in for the Live SDK's LiveOperation (no registry serves the SDK): the JSON answer of a call
// to the store, {"error":{"message":...}} where it failed.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {

	LiveOperation(JSONObject result) {
		_result = result;
	}

	public JSONObject getResult() {
		return _result;
	}

	private final JSONObject _result;
}
