// Replaces Firebase's HttpsCallableReference: POSTs {"data": ...} to {base}{name} and decodes the
// answer's "result" the way the Firebase SDK does (objects as HashMap, arrays as ArrayList).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BackendRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * The data is turned into JSON on the calling thread, so later changes to it are not sent. An
     * answer with an error status fails the task.
     */
    public Task<HttpsCallableResult> call(Object data) {
        final JSONObject body = new JSONObject();
        try {
            body.put("data", JSONObject.wrap(data));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.call(BackendRequest.EXECUTOR, () ->
                new HttpsCallableResult(decode(BackendRequest.send(name, body).opt("result"))));
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
