/*
 * Called once the player confirms the entered name and ID number.
 */
package com.meltavio.sdk.v3.realname.view;

public interface RealNameReconfirmListner {
    void onSuccess();
}
