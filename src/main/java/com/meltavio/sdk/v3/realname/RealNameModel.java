/*
 * Sends the real-name request through CommonApi and leaves its answer to the given observer, which
 * receives it on the main thread.
 */
package com.meltavio.sdk.v3.realname;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

public class RealNameModel implements RealName.Model {

    @Override
    public void realname(HashMap<String, String> map, BaseObserver<BaseResponse<ResultRemaStatusBody>> observer) {
        // No subscribe call is needed here: applySchedulers subscribes the observer while
        // composing, and that sends the request.
        CommonNetworkApi.getService(CommonApi.class)
                .realName(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }
}
