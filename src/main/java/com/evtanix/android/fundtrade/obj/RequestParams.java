package com.evtanix.android.fundtrade.obj;

/**
 * The parameters of a trade-module request.
 */
public class RequestParams {
    public String url;
}
