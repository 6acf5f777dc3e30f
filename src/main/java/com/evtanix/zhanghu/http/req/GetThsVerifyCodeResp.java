package com.evtanix.zhanghu.http.req;

/** Answer of the account server: {@code error_code} ("0" is success) and its message. */
public class GetThsVerifyCodeResp {
    public String error_code;
    public String error_msg;

    /** A request to the account server: its path and form fields (name, value, name, value...). */
    public static class GetThsVerifyCodeReq {
        public final String path;
        public final String[] fields;

        public GetThsVerifyCodeReq(String path, String... fields) {
            this.path = path;
            this.fields = fields;
        }

        /** Asks for a bind verification code to be sent to {@code phone}. */
        public static GetThsVerifyCodeReq getBindPhoneReq(String phone, String tag) {
            return new GetThsVerifyCodeReq("/account/sendcode", "phone", phone, "tag", tag);
        }
    }
}
