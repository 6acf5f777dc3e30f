package com.evtanix.android.pushservice;

/**
 * One push client: the app id and user id it is bound under, with its certificate, tags and extra.
 */
public class Client {
    private final String appId;
    private final String uid;
    private final String cert;
    private final String tags;
    private final String extra;

    public Client(String appId, String uid, String cert, String tags, String extra) {
        this.appId = appId;
        this.uid = uid;
        this.cert = cert;
        this.tags = tags;
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getCert() {
        return cert;
    }

    public String getTags() {
        return tags;
    }

    public String getExtra() {
        return extra;
    }
}
