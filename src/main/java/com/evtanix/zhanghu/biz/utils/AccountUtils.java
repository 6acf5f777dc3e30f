package com.evtanix.zhanghu.biz.utils;

import android.content.Context;

import com.evtanix.zhanghu.framework.WorkPageActivity;

/** The saved login info of the account module. */
public class AccountUtils {
    /** Preferences file that holds the login info. */
    public static final String LOGIN_PREFS = "account_login";

    public static void clearLoginInfo() {
        WorkPageActivity.appContext.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
