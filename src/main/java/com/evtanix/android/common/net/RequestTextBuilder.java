/*
 * Builds the JSON request bodies for the push client. Each static method checks its required
 * arguments and puts them into a JSONObject under the key constants declared below. The
 * multi-client bind puts one such object per client into a JSONArray instead. Each method returns
 * the serialized text, or null in two cases: a required argument fails PushUtils.isNullObject, or
 * org.json throws a JSONException. Callers therefore have to treat null as meaning no request was
 * built. Optional text fields such as EXTR, and TAGS in the bind payloads, are swapped for an
 * empty string when null, so those keys stay present.
 */
package com.evtanix.android.common.net;

import com.evtanix.android.pushservice.Client;
import com.evtanix.android.pushservice.util.PushUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTextBuilder {
    /**
     * These strings become the JSON keys of every payload, so changing one changes the text all
     * builders emit.
     */
    public static final String APPID = "APPID";
    public static final String DEVID = "DEVID";
    public static final String UID = "UID";
    public static final String CERT = "CERT";
    public static final String TAGS = "TAGS";
    public static final String PUSHID = "PUSHID";
    public static final String TYPE = "TYPE";
    public static final String EXTR = "EXTR";
    public static final String SDKV = "SDKV";
    
    /**
     * 认证请求
     */
    public static String buildAuthRequestText(String devid, String cert, String sdkv, String extr) {
        // Starting from null lets the early return and the swallowed JSONException reach the same
        // null result.
        String requestText = null;
        // Only devid, cert and sdkv are required here; extr may be null.
        if (PushUtils.isNullObject(devid) || PushUtils.isNullObject(cert) ||PushUtils.isNullObject(sdkv)) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(DEVID, devid);
            jsonObject.put(CERT, cert);
            jsonObject.put(SDKV, sdkv);
            // A null extr is stored as an empty string, because org.json's put removes a key when
            // given null. For example, devid "d1", cert "c1", sdkv "2" and extr null yield an
            // object whose EXTR is "".
            jsonObject.put(EXTR, extr == null ? "" : extr);
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 绑定请求
     */
    public static String buildBindRequestText(Client client) {
        String requestText = null;
        // Only the client, its app id and its uid are checked. A null cert therefore leaves CERT
        // out of the object, because put with null removes the key.
        if (PushUtils.isNullObject(client) 
                || PushUtils.isNullObject(client.getAppId()) 
                || PushUtils.isNullObject(client.getUid())) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CERT, client.getCert());
            jsonObject.put(APPID, client.getAppId());
            jsonObject.put(UID, client.getUid());
            // Tags and extra fall back to an empty string, so both keys are always written for a
            // client that passed the check.
            jsonObject.put(TAGS, client.getTags() == null ? "" : client.getTags());
            jsonObject.put(EXTR, client.getExtra()== null ? "" : client.getExtra());
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 绑定请求（多个用户）
     */
    public static String buildBindAllRequestText(ClientManager clientManager) {
        String requestText = null;
        JSONArray jsonArray = new JSONArray();
        try {
            // Clients without an app id or uid are skipped instead of failing the whole request.
            // For example, three clients where one has no uid give an array of two objects, and an
            // empty client list gives "[]".
            for (Client client : clientManager.getClients()) {
                if (PushUtils.isNullObject(client.getAppId()) || PushUtils.isNullObject(client.getUid())) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(CERT, client.getCert());
                jsonObject.put(APPID, client.getAppId());
                jsonObject.put(UID, client.getUid());
                jsonObject.put(TAGS, client.getTags() == null ? "" : client.getTags());
                jsonObject.put(EXTR, client.getExtra()== null ? "" : client.getExtra());
                jsonArray.put(jsonObject);
            }
            // The text is assigned only after the loop finishes, so a JSONException on any client
            // discards the whole array and the method returns null.
            requestText = jsonArray.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 解绑请求
     */
    public static String buildUNBindRequestText(String appId) {
        String requestText = null;
        if (PushUtils.isNullObject(appId)) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(APPID, appId);
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 添加标签
     */
    public static String buildAddTagRequestText(String appId, String tags) {
        // The add-tag and delete-tag builders produce the same two-key shape, and tags is stored
        // as the single string passed in.
        String requestText = null;
        if (PushUtils.isNullObject(appId) || PushUtils.isNullObject(tags)) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(APPID, appId);
            jsonObject.put(TAGS, tags);
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 删除标签
     */
    public static String buildDelTagRequestText(String appId, String tags) {
        String requestText = null;
        if (PushUtils.isNullObject(appId) || PushUtils.isNullObject(tags)) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(APPID, appId);
            jsonObject.put(TAGS, tags);
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

    /**
     * 返回触达结果
     */
    public static String buildFeedBackRequestText(String appId, String pushId, String uid, String type) {
        String requestText = null;
        // Here uid is not checked, unlike appId, pushId and type.
        if (PushUtils.isNullObject(appId) || PushUtils.isNullObject(pushId) || PushUtils.isNullObject(type)) {
            return requestText;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(APPID, appId);
            jsonObject.put(PUSHID, pushId);
            jsonObject.put(TYPE, type);
            // A null uid makes put drop the UID key, so the feedback text then carries only APPID,
            // PUSHID and TYPE.
            jsonObject.put(UID, uid);
            requestText = jsonObject.toString();
        } catch (JSONException e) {
        }
        return requestText;
    }

}
