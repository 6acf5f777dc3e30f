/*
 * Checks that RequestTextBuilder turns its arguments into JSON request bodies, reading each body
 * back with JSONObject or JSONArray to check its keys. A null optional value is expected either as
 * an empty string or as a missing key, depending on the builder. A null or empty required value
 * makes the builder return null instead of a body. The bind-all case fills a ClientManager and
 * expects one array entry only for clients with both an app id and a uid.
 */
package com.evtanix.android.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtanix.android.pushservice.Client;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RequestTextBuilderTest {

    @Test
    public void buildsEachBody() throws Exception {
        // The null last argument still produces an EXTR key, holding "" rather than being left
        // out.
        JSONObject auth = new JSONObject(RequestTextBuilder.buildAuthRequestText("dev1", "c1", "2.0", null));
        assertEquals("dev1", auth.getString("DEVID"));
        assertEquals("", auth.getString("EXTR"));

        // The asserts below show the argument order app id, uid, cert, tags, extra; the null tags
        // come out as "" under TAGS.
        Client client = new Client("app1", "u1", "cert1", null, "x");
        JSONObject bind = new JSONObject(RequestTextBuilder.buildBindRequestText(client));
        assertEquals("app1", bind.getString("APPID"));
        assertEquals("u1", bind.getString("UID"));
        assertEquals("cert1", bind.getString("CERT"));
        assertEquals("", bind.getString("TAGS"));
        assertEquals("x", bind.getString("EXTR"));

        // Compared as an exact string, so this body must hold APPID alone and nothing else.
        assertEquals("{\"APPID\":\"app1\"}", RequestTextBuilder.buildUNBindRequestText("app1"));
        assertEquals("t1,t2", new JSONObject(RequestTextBuilder.buildAddTagRequestText("app1", "t1,t2")).getString("TAGS"));
        assertEquals("t1", new JSONObject(RequestTextBuilder.buildDelTagRequestText("app1", "t1")).getString("TAGS"));

        // With a null uid the feedback body drops the UID key entirely instead of writing "".
        JSONObject feedback = new JSONObject(RequestTextBuilder.buildFeedBackRequestText("app1", "p9", null, "open"));
        assertEquals("p9", feedback.getString("PUSHID"));
        assertEquals("open", feedback.getString("TYPE"));
        assertEquals(false, feedback.has("UID"));
    }

    @Test
    public void missingRequiredValueGivesNull() {
        // An empty string counts as missing just like null, so one empty client id is enough to
        // get null.
        assertNull(RequestTextBuilder.buildAuthRequestText("dev1", "", "2.0", "e"));
        assertNull(RequestTextBuilder.buildBindRequestText(null));
        // A client is rejected for a null uid even when its other fields are set.
        assertNull(RequestTextBuilder.buildBindRequestText(new Client("app1", null, "c", "t", "e")));
        assertNull(RequestTextBuilder.buildUNBindRequestText(""));
        assertNull(RequestTextBuilder.buildAddTagRequestText("app1", null));
        assertNull(RequestTextBuilder.buildDelTagRequestText(null, "t"));
        assertNull(RequestTextBuilder.buildFeedBackRequestText("app1", "p9", "u1", ""));
    }

    @Test
    public void bindAllKeepsOneEntryPerClientWithAppIdAndUid() throws Exception {
        ClientManager manager = new ClientManager();
        // An empty manager gives the empty array text "[]", not null.
        assertEquals("[]", RequestTextBuilder.buildBindAllRequestText(manager));
        manager.addClient(new Client("app1", "u1", "c1", "t", null));
        // app2 has an empty uid and is skipped, so the array holds app1 then app3 in the order
        // they were added.
        manager.addClient(new Client("app2", "", "c2", null, null));
        manager.addClient(new Client("app3", "u3", "c3", null, null));
        JSONArray all = new JSONArray(RequestTextBuilder.buildBindAllRequestText(manager));
        assertEquals(2, all.length());
        assertEquals("u1", all.getJSONObject(0).getString("UID"));
        assertEquals("app3", all.getJSONObject(1).getString("APPID"));
    }
}
