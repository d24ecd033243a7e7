/*
 * Runs a singleton real-name and play-time check. query asks the server for the player's remaining
 * play time and real-name status, then either completes the login callback, shows the real-name
 * dialog, or shows a reward dialog. The identity data submitted from the dialogs completes the
 * same stored callback. For real-named minors, a one-second countdown saves the seconds left under
 * the user id, reports them to the server every 600 ticks, and shows a frozen dialog when time
 * runs out. mActivity, longCallback and mDialog are shared across these asynchronous steps, so
 * query must run before any later step.
 */
package com.meltavio.sdk.v3.login.health;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.realname.view.RealNameHealthAwardDialog;
import com.meltavio.sdk.v3.realname.view.RealNameHealthDialog;
import com.meltavio.sdk.v3.upvsersion.UserApkVersion;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.utils.ThinkingAnalyticsUtils;

import java.util.HashMap;

/**
 * Registered as the listener on both dialogs, so their submit buttons call back into realName.
 */
public class HealthCenter implements RealNameHealthDialog.RealNameListener,
        RealNameHealthAwardDialog.RealNameAwardListener {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HealthCenter instance;
    boolean isFirst;
    /**
     * Seconds the current countdown started from; it is overwritten each time showCountDown runs.
     */
    long mRemainPLayerTime = 0;
    /**
     * Counts onTick calls since the last periodic report and is reset to 0 at each report and
     * after the final report.
     */
    long mTimer;
    /**
     * Stored by query and completed later by submitRealName, so a submission before any query has
     * no callback to complete.
     */
    private ICallback<HealthBody> longCallback;
    /**
     * Activity from the latest query, used by later asynchronous results for dialogs and toasts.
     */
    private Activity mActivity;
    /**
     * Holds at most one health dialog; each path that shows a new one first dismisses and clears
     * the old one.
     */
    private RealNameHealthDialog mDialog;
    private CountDownTimer mCountDownTimer;
    private RealNameHealthAwardDialog mRealNameHealthAwardDialog;

    private HealthCenter() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HealthCenter getInstance() {
        if (instance == null) {
            synchronized (HealthCenter.class) {
                if (instance == null)
                    instance = new HealthCenter();
            }
        }
        return instance;
    }

    public void getStatus() {
    }

    /**
     * Example: a real-named 16-year-old with 3600 seconds left gets the real-named dialog, a
     * 3600-second countdown, and success with second = 3600. An adult only gets success. A player
     * who is not real-named gets the reward dialog or the plain dialog, and the callback is left
     * for submitRealName to complete.
     */
    public void query(final Activity activity, final ICallback<HealthBody> callback) {
        this.longCallback = callback;
        this.mActivity = activity;
        ICallback<ResultRemainPlayTimeBody> httpCallback = new ICallback<ResultRemainPlayTimeBody>() {
            @Override
            public void success(ResultRemainPlayTimeBody data) {
                HealthBody body = new HealthBody();
                // The body takes the server's values as they are; status is the server's real-name
                // flag.
                body.second = data.getRemainPlayTime();
                body.status = data.getIsRealName();
                body.gender = data.getGender();
                body.age = data.getAge();
                MultiLogUtil.e("====", "query RealName:" + data.getIsRealName());
                //是否实名了
                if (data.getIsRealName() == 1) {
                    MultiLogUtil.e("====", "query getAge:" + data.getAge());
                    //是否成年
                    if (data.getAge() < 18) {
                        showHealthDialog(activity, true, false, data.getRemainPlayTime(),data.getAge());
                        callback.success(body);
                    } else {
                        callback.success(body);
                    }
                } else {
                    // Only reached when the flag is not 1, so the reward dialog is offered only to
                    // players who are not real-named.
                    int isReward = data.getIsReward();
                    if (isReward == 1) {
                        MultiLogUtil.e("====", "query 有奖励");
                        showHealthAwardDialog(activity, data.getRewardUrl());
                    } else {
                        // Remaining time 0 means showHealthDialog starts no countdown for this
                        // case.
                        showHealthDialog(activity, false, false, 0, data.getAge());
                    }

                }
            }

            @Override
            public void fail(String msg) {
                MultiLogUtil.e("====", "query RealName fail:" + msg);
                callback.fail(msg);
            }
        };
        // A query sends zero time and report type 0, while the timer's reports use type 1.
        queryAndReport(0, 0, httpCallback);
    }

    public void showHealthDialog(Activity activity, boolean isRealName, boolean isFrozen, long remainPlayTime,int age) {
        // Dismiss, cancel and null in this order so the previous dialog neither stays on screen
        // nor is reused.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }

        mDialog = new RealNameHealthDialog(activity, isRealName, isFrozen, remainPlayTime,age);
        mDialog.setRealNameListener(this);
        mDialog.show();
        // A real-named minor's play time counts down from here, replacing any running countdown.
        if (isRealName && remainPlayTime > 0) {
            timerCancel();
            showCountDown(remainPlayTime);
        }

        // Logged on every show, including the re-show after a successful submission.
        UserApkVersion.gameLogNew("step6", "启动实名弹框");
    }


    /**
     * Uses the same replace-then-show pattern as showHealthDialog, with this object as the award
     * listener.
     */
    public void showHealthAwardDialog(Activity activity, String rewardUrl) {
        if (mRealNameHealthAwardDialog != null) {
            mRealNameHealthAwardDialog.dismiss();
            mRealNameHealthAwardDialog.cancel();
            mRealNameHealthAwardDialog = null;
        }

        mRealNameHealthAwardDialog = new RealNameHealthAwardDialog(activity, rewardUrl);
        mRealNameHealthAwardDialog.setRealNameAwardListener(this);
        mRealNameHealthAwardDialog.show();

        UserApkVersion.gameLogNew("step6", "启动实名弹框");
    }

    /**
     * RequestMapUtils receives the card number first and the name second, the reverse of this
     * method's parameters.
     */
    public void submitRealName(String username, final String CardNo) {
        CommonNetworkApi.getService(CommonApi.class)
                .realName(RequestMapUtils.getInstance()
                        .realName(CardNo, username))
                .compose(
                        CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {

                            @Override
                            public void onSuccess(BaseResponse<ResultRemaStatusBody> response) {
                                // An errCode of 1 counts as accepted. Any other code only shows a
                                // toast, and the open dialog is left as it is so the player can
                                // try again.
                                if (response.errCode == 1) {
                                    HealthBody body = new HealthBody();
                                    body.second = response.data.getRemainPlayTime();
                                    // Status is set to 1 here instead of being read from the
                                    // response, because acceptance implies the player is now
                                    // real-named.
                                    body.status = 1;
                                    body.gender = response.data.getGender();
                                    body.age = response.data.getAge();
                                    // Both dialogs are closed before any re-show, so an adult
                                    // leaves with no dialog on screen.
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog.cancel();
                                        mDialog = null;
                                    }
                                    if (mRealNameHealthAwardDialog != null) {
                                        mRealNameHealthAwardDialog.dismiss();
                                        mRealNameHealthAwardDialog.cancel();
                                        mRealNameHealthAwardDialog = null;
                                    }
                                    // A minor is shown the dialog again in real-named mode; both
                                    // complete the stored login callback, as in query.
                                    if (response.data.getAge() < 18) {
                                        showHealthDialog(mActivity, true, false, response.data.getRemainPlayTime(),response.data.getAge());
                                        longCallback.success(body);
                                    } else {
                                        longCallback.success(body);
                                    }

                                    UserApkVersion.gameLogNew("step6", "玩家实名成功");
                                    Toast.makeText(mActivity, "实名成功", Toast.LENGTH_SHORT).show();
                                    // Analytics receive the card number on success; the failure
                                    // path sends "0" and the error message instead.
                                    ThinkingAnalyticsUtils.getInstance().sdk_real_name("success",CardNo,"");
                                } else {
                                    Toast.makeText(mActivity, "身份证错误无法验证通过", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Transport or observer errors show the same toast as a rejected
                                // card, with the error message going only to the game log and
                                // analytics.
                                UserApkVersion.gameLogNew("step6", "玩家实名失败：" + e.getMessage());
                                Toast.makeText(mActivity, "身份证错误无法验证通过", Toast.LENGTH_SHORT).show();
                                ThinkingAnalyticsUtils.getInstance().sdk_real_name("fail","0",e.getMessage());
                            }
                        }));

    }

    /**
     *实名按钮回调
     */
    @Override
    public void realName(String name, String idcard) {
        // Passes the dialog's values straight through; ordering for the request is handled inside
        // submitRealName.
        submitRealName(name, idcard);
    }


    /**
     * Shared by query and the timer's reports. Success passes response.data through unchanged, and
     * a failure passes only the exception message.
     */
    public void queryAndReport(long remaintime, int reportType, final ICallback<ResultRemainPlayTimeBody> callback) {
        CommonNetworkApi.getService(CommonApi.class)
                .reportRemainPlayTime(RequestMapUtils
                        .getInstance()
                        .remainPlayTime(remaintime, reportType))
                .compose(
                        CommonNetworkApi.getInstance()
                                .applySchedulers(new BaseObserver<BaseResponse<ResultRemainPlayTimeBody>>() {

                                    @Override
                                    public void onSuccess(BaseResponse<ResultRemainPlayTimeBody> response) {
                                        callback.success(response.data);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        callback.fail(e.getMessage());
                                    }
                                }));
    }

    /**
     * The total time is time * 1000 ms with a 1000 ms interval. For example, 3600 seconds gives
     * 3,600,000 ms and about one tick per second.
     */
    private void showCountDown(final long time) {
        mRemainPLayerTime = time;
        mTimer = 0;
        isFirst = true;
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimer++;
                // Integer division floors, so 2,999,500 ms gives 2999 seconds.
                long secondsLeft = millisUntilFinished / 1000;
                Log.e("okhttp", "onTick: " + secondsLeft + " ,mTimer = " + mTimer);
                // After 600 ticks, about ten minutes, the seconds left are reported and the saved
                // value is removed. With a 3600-second start this reports about 3000. On every
                // other tick the saved value is overwritten with the current seconds left.
                if (mTimer == 600) {
                    mTimer = 0;
                    Log.e("okhttp", "onTick: " + secondsLeft + " ,mTimer = " + mTimer);
                    report(secondsLeft, null);
                    SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                } else {
                    SharedPrefUtils.put(HandV3AppConfig.sUserId, secondsLeft);
                }
            }

            @Override
            public void onFinish() {
                // The final report sends 0 seconds, and its result decides which dialog appears
                // when time runs out.
                report(0, new ICallback<ResultRemainPlayTimeBody>() {
                    @Override
                    public void success(ResultRemainPlayTimeBody data) {
                        // The saved seconds are cleared once the server has accepted the final
                        // report.
                        SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                        mTimer = 0;
                        //是否需要实名
                        int isRealName = data.getIsRealName();

                        boolean isRealNames = isRealName == 1;

                        boolean isFrozen = false;
                        // A real-named minor gets a frozen, real-named dialog. A flag of 0 gets an
                        // unfrozen, not-real-named dialog. Every other case, including a
                        // real-named adult, returns without showing a dialog.
                        if (isRealName == 1 && data.getAge() < 18) {//判断是否实名
                            //是否成年 18岁以上不在进行操作
                            isFrozen = true;
                        } else if (isRealName == 0) {//没有实名
                            //判断是否绑定手机号
                            if (data.getLoginWay() == 101 && data.getIsBindMobile() == 0) {//没有绑定手机号

                            }
                        } else {
                            return;
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                        // Built directly with 0 seconds, so no new countdown starts from here.
                        mDialog = new RealNameHealthDialog(mActivity, isRealNames, isFrozen, 0,data.getAge());
                        mDialog.setRealNameListener(HealthCenter.this);
                        mDialog.show();
                    }

                    @Override
                    public void fail(String msg) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                        // If the final report fails, a frozen, not-real-named dialog with age 18
                        // is shown.
                        mDialog = new RealNameHealthDialog(mActivity, false, true, 0,18);
                        mDialog.setRealNameListener(HealthCenter.this);
                        mDialog.show();

                    }
                });
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Requests an SMS code for the phone with a fixed "1" parameter. Its toasts use the
     * application context, not mActivity.
     */
    private void getVerification(String phone) {
        HashMap<String, String> getVificationParams = RequestMapUtils.getInstance().getVificationParams(phone, "1");
        CommonNetworkApi.getService(CommonApi.class)
                .getVerificationCode(getVificationParams)
                .compose(
                        CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {

                            @Override
                            public void onSuccess(BaseResponse<String> response) {
                                Toast.makeText(GameApplication.getContext(), "发送短信成功，请注意查收", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                Toast.makeText(GameApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }));

    }

    /**
     * Does nothing when no countdown exists, and clears the reference so a later check finds none.
     */
    public void timerCancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Always reports with type 1. A null callback is replaced by an empty one so queryAndReport
     * can call success or fail without a null check.
     */
    private void report(long remaintime, ICallback<ResultRemainPlayTimeBody> callback) {
        Log.e("okhttp", "report: 上报一次" + remaintime);
        if (callback != null) {
            queryAndReport(remaintime, 1, callback);
        } else {
            queryAndReport(remaintime, 1, new ICallback<ResultRemainPlayTimeBody>() {
                @Override
                public void success(ResultRemainPlayTimeBody data) {

                }

                @Override
                public void fail(String msg) {

                }
            });
        }

    }
}
