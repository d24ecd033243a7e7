/*
 * Static access to the application context, resource ids and strings from the app's own package,
 * and an age read from an ID number.
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;

import java.util.Calendar;

public class Utils {

    public static Context getContext() {
        return GameApplication.getContext();
    }

    /**
     * Returns 0 when the app's package has no resource of that name and type.
     */
    public static int getIdentifier(String name, String type) {
        return AppUtil.getIdByName(name, type, getContext().getPackageName(), getContext());
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Age in whole years today from the birth date (yyyyMMdd from the 7th character) of an ID
     * number: the difference of two yyyyMMdd numbers, divided by 10000, counts whole years.
     */
    public static int getAgeByPsptNo(String idNo) {
        // The ID must have at least 14 characters, with digits in positions 7 to 14; otherwise
        // substring or parseInt throws. For a birth date of 20050615: on 20230614, (20230614 -
        // 20050615) / 10000 = 179999 / 10000 = 17, and a day later it is 18.
        int birth = Integer.parseInt(idNo.substring(6, 14));
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return (today - birth) / 10000;
    }
}
