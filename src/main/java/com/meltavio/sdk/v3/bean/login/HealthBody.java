/*
 * Plain holder of a health query's answer: seconds left, status, gender and age.
 */
package com.meltavio.sdk.v3.bean.login;

public class HealthBody {
    public long second;
    public int status;
    public int gender;
    public int age;
}
