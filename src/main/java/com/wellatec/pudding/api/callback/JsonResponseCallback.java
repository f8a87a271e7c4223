/*
 * Listener for a JSON-object request: success object, error code, or start.
 */
package com.wellatec.pudding.api.callback;

import org.json.JSONObject;

public interface JsonResponseCallback {
  void onSuccessResponse(JSONObject response);

  void onErrorResponse(int errorCode);

  void onStartRequest();
}
