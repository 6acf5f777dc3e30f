package com.evtanix.zhanghu.biz.utils;

/** Checks a phone number before a verification code is requested for it. */
public class VerifyCodeUtils {
    /** An 11-digit mainland China mobile number. */
    public static final String MOBILE_NUMBER = "1[3-9]\\d{9}";
    /** The tag of a checked number: its country calling code, the only one accepted. */
    private static final String TAG_CHINA = "86";

    /** Answer of {@link #checkPhoneNumber}. */
    public interface VerifyCodeCallback {
        void onSuccess(String phoneNumber, String tag);

        void onFailure(String reason);
    }

    public static void checkPhoneNumber(String phoneNumber, VerifyCodeCallback callback) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            callback.onFailure("请输入手机号码！");
        } else if (!phoneNumber.matches(MOBILE_NUMBER)) {
            callback.onFailure("请输入正确的手机号码！");
        } else {
            callback.onSuccess(phoneNumber, TAG_CHINA);
        }
    }
}
