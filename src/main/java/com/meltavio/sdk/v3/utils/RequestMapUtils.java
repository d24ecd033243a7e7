/*
 * Each builder starts from userParams, which reads sUserId and sAppId from HandV3AppConfig at call
 * time, then adds its own fields as strings. A new map is returned on every call, so callers may
 * change it.
 */
package com.meltavio.sdk.v3.utils;

import com.meltavio.sdk.v3.config.HandV3AppConfig;

import java.util.HashMap;

/**
 * The form parameters of each call to the SDK server.
 */
public class RequestMapUtils {
    private static final RequestMapUtils instance = new RequestMapUtils();

    public static RequestMapUtils getInstance() {
        return instance;
    }

    public HashMap<String, String> realName(String idCard, String name) {
        HashMap<String, String> map = userParams();
        map.put("idCard", idCard);
        map.put("name", name);
        return map;
    }

    public HashMap<String, String> remainPlayTime(long remainTime, int reportType) {
        HashMap<String, String> map = userParams();
        // remainPlayTime(600, 2) gives remainTime "600" and reportType "2" alongside userId and
        // appId.
        map.put("remainTime", String.valueOf(remainTime));
        map.put("reportType", String.valueOf(reportType));
        return map;
    }

    public HashMap<String, String> getVificationParams(String phone, String type) {
        HashMap<String, String> map = userParams();
        map.put("phone", phone);
        map.put("type", type);
        return map;
    }

    /**
     * Retrofit's FieldMap rejects null values, so sUserId and sAppId must be set before these maps
     * are sent.
     */
    private HashMap<String, String> userParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", HandV3AppConfig.sUserId);
        map.put("appId", HandV3AppConfig.sAppId);
        return map;
    }
}
