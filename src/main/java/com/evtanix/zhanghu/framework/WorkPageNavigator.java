package com.evtanix.zhanghu.framework;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/** Opens work pages in the host activity, on its back stack, and closes the top one. */
public class WorkPageNavigator {

    /**
     * Opens {@code page} (a {@link WorkPage} class) with {@code param} over the page of
     * {@code from}. No page of this module returns a result, so the request code goes unused.
     */
    public static void navigateTo(Fragment from, Class page, int requestCode, Object param) {
        show(from.getActivity(), page, param, true);
    }

    /** Closes the top page; the activity finishes when no page is left below it. */
    public static void goBack(Activity activity) {
        if (!((FragmentActivity) activity).getSupportFragmentManager().popBackStackImmediate()) {
            activity.finish();
        }
    }

    static void show(FragmentActivity activity, Class page, Object param, boolean addToBackStack) {
        WorkPage workPage;
        try {
            workPage = (WorkPage) page.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        workPage.setInitParam(param);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, workPage.getContent());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
