/*
 * Gson fills this from the realName reply's data: remaining play time, gender and age, readable
 * only through getters.
 */
package com.meltavio.sdk.v3.bean.result;

public class ResultRemaStatusBody {
    private long remainPlayTime;
    private int gender;
    private int age;

    public long getRemainPlayTime() {
        return remainPlayTime;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
