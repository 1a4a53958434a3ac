/*
 * Lets each caller react to the stages of one HttpRequest without subclassing it.
 */
package network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of an HttpRequest, all on the main thread: onStart, then one of onSuccess (a JSON
 * object), onArraySuccess (a JSON array), onMessage (other text) or onFailure, then onFinish.
 */
public interface RequestCallback {
    void onStart();

    /**
     * May throw JSONException while reading the answer; HttpRequest logs it and still calls
     * onFinish.
     */
    void onSuccess(JSONObject response) throws JSONException;

    void onArraySuccess(JSONArray response) throws JSONException;

    void onMessage(String message);

    void onFailure(String message);

    void onFinish();
}
