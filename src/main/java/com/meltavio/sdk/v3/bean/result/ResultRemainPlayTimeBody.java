/*
 * Gson fills this from the health report reply's data by matching JSON field names. Values are
 * exposed only through getters, and an int flag the server leaves out stays 0.
 */
package com.meltavio.sdk.v3.bean.result;

public class ResultRemainPlayTimeBody {
    private long remainPlayTime;
    private int isRealName;
    private int gender;
    private int age;
    private int isReward;
    /**
     * Null when the reply has no rewardUrl.
     */
    private String rewardUrl;
    private int loginWay;
    private int isBindMobile;

    public long getRemainPlayTime() {
        return remainPlayTime;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getIsReward() {
        return isReward;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }
}
