/*
 * Listener for a JSON-array request: success array, error code, or start.
 */
package com.wellatec.pudding.api.callback;

import org.json.JSONArray;

public interface JsonArrayResponseCallback {
  void onSuccessJSONArrayResponse(JSONArray response);

  void onErrorResponse(int errorCode);

  void onStartRequest();
}
