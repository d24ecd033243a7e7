/*
 * Runs the real-name check for the view. realname builds a request map from the ID number and
 * name, hands it to the model with an observer, and the observer reports back to the view. The
 * constructor registers this presenter with the view, so the view can call realname as soon as
 * construction ends.
 */
package com.meltavio.sdk.v3.realname;

import android.os.Bundle;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class RealNamePresenter implements RealName.Presenter {
    private RealName.Model mModel;
    private RealName.View mView;

    public RealNamePresenter(RealName.View mView, RealNameModel mModel) {
        this.mModel = mModel;
        this.mView = mView;
        // After this call the view holds this presenter, so it can call it without further wiring.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {


    }

    @Override
    public void realname(String idCard, String username, String token) {
        mModel.realname(RequestMapUtils.getInstance().realName(idCard, username), new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultRemaStatusBody> response) {
                MultiLogUtil.e("==============", "实名认证onSuccess: " + response.toString());
                // On success the age from the response body goes to realnameSuccess. Any failure,
                // whatever its cause, shows the same fixed message through realnameFail.
                int age = response.data.getAge();
                mView.realnameSuccess(age);
            }

            @Override
            public void onFailure(Throwable e) {
                MultiLogUtil.e("==============", "实名认证onFailure: " + e.getMessage());
                mView.realnameFail("身份证错误无法验证通过");

            }
        });
    }


    private void realnameResult(BaseResponse<String> result) {
        if (result.errCode.equals("1")) {
            Gson gson = new Gson();
            String json = gson.toJson(result.data);
            int age = new JsonParser().parse(json).getAsJsonObject().get("age").getAsInt();
            Bundle bundle = new Bundle();
            bundle.putInt("status", age >= 18 ? 1 : 0);
            bundle.putInt("age", age);
            HandV3Sdk.sCallback.onSuccess(3, bundle);
        } else {
            HandV3Sdk.sCallback.onFail(3, result.msg);
        }
    }


}
