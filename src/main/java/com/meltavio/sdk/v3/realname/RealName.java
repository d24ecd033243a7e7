/*
 * Presenter, View and Model roles for the real-name step. The presenter takes the form input, the
 * model posts the request map with an observer, and the view shows the verified age or a failure
 * message.
 */
package com.meltavio.sdk.v3.realname;

import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

/**
 * The real-name verification contract.
 */
public interface RealName {

    interface Presenter {
        void start();

        /**
         * Takes the ID number before the name, the reverse order of
         * RealNameAwardListener.realName.
         */
        void realname(String idCard, String username, String token);
    }

    interface View {
        void setPresenter(Presenter presenter);

        void realnameSuccess(int age);

        void realnameFail(String msg);
    }

    interface Model {
        void realname(HashMap<String, String> map, BaseObserver<BaseResponse<ResultRemaStatusBody>> observer);
    }
}
