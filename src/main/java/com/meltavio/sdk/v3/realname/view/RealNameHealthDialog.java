/*
 * Shows the anti-addiction dialog for minors and the real-name entry form. The constructor picks
 * one of two layouts by whether the player is already verified, logs an analytics event and
 * disables the floating window, which dismiss turns back on. show then fills in the content. A
 * verified player sees either a blocked notice when no time is left, or a countdown of the
 * remaining play time. An unverified player sees a form whose input is checked here and then
 * passed to the RealNameListener. A second panel with the anti-addiction explanation can be
 * swapped in and out.
 */
package com.meltavio.sdk.v3.realname.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.v3.suspension.SuspensionWindowUtil;
import com.meltavio.sdk.v3.upvsersion.UserApkVersion;
import com.meltavio.sdk.v3.utils.ThinkingAnalyticsUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.TimeOutHealthDialog;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RealNameHealthDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;
    private TextView mRealNameContentTv;
    private TextView mDesAndCancelBt;
    private CountDownTimer mVerificationCountDownTimer;
    private EditText mIdCardEt, mNameEt;
    private Button mSubmitBt, mAddictedCloseBt;
    /**
     * Only read when a verified player has no time left, to choose between the two blocked
     * notices.
     */
    private int gameAge;
    private TextView mHealthTitleIv, mAddictedIv, mRemainingTv, mSwitchAccountTv;
    private ImageView mCloseIv;
    private CountDownTimer mCountDownTimer;
    private RelativeLayout mHealthRootRl;
    private LinearLayout mDesLl;
    RealNameListener mRealNameListener;
    private boolean mIsRealName, mIsUnderAge;
    /**
     * Holds seconds. Zero marks a verified player with no play time left, and it also drives the
     * submit button's behaviour.
     */
    private long mRemainingTime;


    /**
     * @param context       上下文
     * @param isRealName    玩家是否已经实名认证
     * @param isUnderAge    玩家是否未成年
     * @param remainingTime 游戏的统计时间
     */
    public RealNameHealthDialog(Context context, boolean isRealName, boolean isUnderAge, long remainingTime, int age) {
        // The theme is looked up by name at runtime through Utils.getIdentifier, as are every
        // layout, view id and string resource in this class.
        super(context, Utils.getIdentifier("MyDialog", "style"));
        MultiLogUtil.e("====", "是否已经实名 ：" + isRealName);

        this.context = context;
        this.gameAge = age;
        // Both layouts must contain every view id that initView looks up, because the views it
        // finds are used straight away in initView and onClick.
        if (isRealName) {
            layoutResID = Utils.getIdentifier("hand_v3_real_name_dialog", "layout");
            ThinkingAnalyticsUtils.getInstance().sdk_real_name_confirm_show();

        } else {
            ThinkingAnalyticsUtils.getInstance().sdk_real_name_show();
            layoutResID = Utils.getIdentifier("hand_v3_real_realname_dialog", "layout");
        }

        mIsRealName = isRealName;
        mIsUnderAge = isUnderAge;
        mRemainingTime = remainingTime;
        // The floating window stays disabled until dismiss enables it again.
        SuspensionWindowUtil.getInstance().setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        // The cast requires the dialog to be built with an Activity context; any other Context
        // throws ClassCastException here.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();  //获取对话框当前的参数值

        getWindow().setAttributes(lp);     //设置生效
        // Fullscreen is requested both on the decor view and through window flags, so the status
        // bar stays hidden while the dialog is up.
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Neither the back key nor a touch outside closes the dialog, so it can only leave through
        // the paths in onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void initView() {
        mSubmitBt = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_submit_bt", "id"));
        mDesAndCancelBt = findViewById(Utils.getIdentifier("hand_v3_dialog_des_bt", "id"));
        mIdCardEt = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_id_card_et", "id"));
        mNameEt = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_name_et", "id"));
        mRemainingTv = findViewById(Utils.getIdentifier("hand_v3_dialog_remaining_time_tv", "id"));
        mRealNameContentTv = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_content_tv", "id"));
        mHealthTitleIv = findViewById(Utils.getIdentifier("hand_v3_dialog_health_title_iv", "id"));
        mAddictedIv = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_addicted_title_iv", "id"));
        mCloseIv = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_close_iv", "id"));
        mAddictedCloseBt = findViewById(Utils.getIdentifier("hand_v3_dialog_addicted_agree", "id"));
        mHealthRootRl = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_root_rl", "id"));
        mDesLl = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_des_ll", "id"));
        mSwitchAccountTv = findViewById(Utils.getIdentifier("hand_v3_dialog_real_name_switch_tv", "id"));
        mSubmitBt.setOnClickListener(this);
        mDesAndCancelBt.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mAddictedCloseBt.setOnClickListener(this);
        mSwitchAccountTv.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The content is chosen after super.show because show runs onCreate the first time, and
        // only then has initView bound the views.
        super.show();
        //切换内容
        switchContentItem();
    }

    /**
     * 切换内容
     */
    void switchContentItem() {
        if (mIsRealName) {
            //已经实名
            MultiLogUtil.e("====", "mRemainingTime:" + mRemainingTime);
            // Zero seconds means a verified minor with no time left. The close icon is hidden, and
            // gameAge picks the text with 12 as the boundary: 12 and over gets the weekend-hours
            // notice, under 12 the cannot-play notice.
            if (mRemainingTime == 0) {
                MultiLogUtil.e("====", "已经实名 未成年,但是没有游戏时间");
                mCloseIv.setVisibility(View.GONE);
                if (gameAge >= 12) {
                    String content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，未成年人用户仅周五、周六、周日及法定节假日20:00-21:00可以游戏。当前已限制游戏。";
                    mRealNameContentTv.setText(Html.fromHtml(content));
                } else {
                    String content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》和游戏运营规划安排，您的年龄未满12周岁，不能体验该游戏。";
                    mRealNameContentTv.setText(Html.fromHtml(content));
                }
            } else {
                // Any nonzero time starts the countdown and relabels the submit button as a
                // start-game button, which onClick answers with dismiss.
                showCountDown();

                String content = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，未成年人用户仅周五、周六、周日及法定节假日20:00-21:00可以游戏。当前可正常游戏。";
                mRealNameContentTv.setText(Html.fromHtml(content));
                mRemainingTv.setVisibility(View.VISIBLE);
                mSubmitBt.setText("开始游戏");
                MultiLogUtil.e("====", "已经实名 未成年,有游戏时间");

            }

        } else {
            mCloseIv.setVisibility(View.GONE);
            // The two document-name strings fill the %s slots in blue. The third string resource
            // is appended to the format text itself, so any % in that resource would be read as a
            // format specifier.
            String content = String.format("根据国家新闻出版署<font color=#0D64C1>%s</font>和<font color=#0D64C1>%s</font>" + Utils.getString(Utils.getIdentifier("hand_v3_dialog_real_content_three", "string")), Utils.getString(Utils.getIdentifier("hand_v3_dialog_real_content_one", "string")), Utils.getString(Utils.getIdentifier("hand_v3_dialog_real_content_two", "string")));
            mRealNameContentTv.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void onClick(View v) {
        // The submit button has three outcomes. A verified player with time left just closes the
        // dialog, a verified player with none ends the whole process through System.exit(0), and
        // an unverified player submits the form.
        if (v.getId() == mSubmitBt.getId()) {
            if (mIsRealName) {
                if (mRemainingTime != 0) {
                    this.dismiss();
                } else {
                    //如果是已经实名的 点击确定
                    ThinkingAnalyticsUtils.getInstance().sdk_real_name_confirm_click("确定");
                    System.exit(0);

                }
            } else {
                submitRealName();
                ThinkingAnalyticsUtils.getInstance().sdk_real_name_click();

            }

        } else if (v.getId() == mDesAndCancelBt.getId()) {
            //防沉迷说明
            switchAddicted(true);


        } else if (v.getId() == mCloseIv.getId()) {
            //关闭 已经实名未成年并且存在游戏中时间
            ThinkingAnalyticsUtils.getInstance().sdk_real_name_confirm_click("返回");
            this.dismiss();


        } else if (v.getId() == mAddictedCloseBt.getId()) {
            //防沉迷说明返回
            switchAddicted(false);


        } else if (v.getId() == mSwitchAccountTv.getId()) {
            Toast.makeText(context, "请重启游戏更换账号！", Toast.LENGTH_SHORT).show();

        }

    }

    private void getVerification() {
    }

    private void submitRealName() {
        final String name = mNameEt.getText().toString().trim();
        final String idCard = mIdCardEt.getText().toString().trim();
        // Input is rejected unless both trimmed fields are non-empty and the ID number has at
        // least 17 characters; a 16-character number, for example, fails the length <= 16 test.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || idCard.length() <= 16) {
            Toast.makeText(context, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断用户输入的证件号码是否成年
        int age = Utils.getAgeByPsptNo(idCard);
        // The age comes from the ID number locally. Under 18 opens RealNameReconfirmDialog, whose
        // onSuccess forwards the same name and number, while 18 and over is forwarded at once.
        if (age < 18) {
            UserApkVersion.gameLogNew("step6", "玩家输入身份证号码未成年");
            RealNameReconfirmDialog realNameReconfirmDialog = new RealNameReconfirmDialog(context, name, idCard, new RealNameReconfirmListner() {
                @Override
                public void onSuccess() {
                    mRealNameListener.realName(name, idCard);
                }
            });
            realNameReconfirmDialog.show();
        } else {
            UserApkVersion.gameLogNew("step6", "玩家输入身份证号码已成年");
            mRealNameListener.realName(name, idCard);

        }
    }


    // 防沉迷说明
    private void switchAddicted(boolean isShowAddicted) {
        MultiLogUtil.e("====", "switchAddicted：" + isShowAddicted);
        // Showing the explanation hides the health panel, its title and the close icon. Going back
        // reverses this but brings the close icon back only for verified players.
        if (isShowAddicted) {
            mHealthRootRl.setVisibility(View.GONE);
            mDesLl.setVisibility(View.VISIBLE);
            mHealthTitleIv.setVisibility(View.GONE);
            mAddictedIv.setVisibility(View.VISIBLE);
            mCloseIv.setVisibility(View.GONE);
        } else {
            mDesLl.setVisibility(View.GONE);
            mHealthRootRl.setVisibility(View.VISIBLE);
            mHealthTitleIv.setVisibility(View.VISIBLE);
            mAddictedIv.setVisibility(View.GONE);
            if (mIsRealName) {
                //如果已经实名
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 玩家实名后 正常游戏时间
     * 展示剩余游戏时长
     */
    private void showCountDown() {
        // The remaining time is in seconds, converted to milliseconds with one tick per second;
        // for example, 3600 gives 3,600,000 ms and the first tick shows about one hour.
        mCountDownTimer = new CountDownTimer(1000 * mRemainingTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // Formatting a duration as a clock time only works in UTC, where the milliseconds
                // map straight to hours, minutes and seconds. Because HH runs 00 to 23, a duration
                // of 24 hours or more would wrap around.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String hms = formatter.format(millisUntilFinished);
                mRemainingTv.setText(hms + "剩余游戏时间！");
            }

            @Override
            public void onFinish() {
                MultiLogUtil.e("====", "试玩时间结束：onFinish");
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                TimeOutHealthDialog mDialog = new TimeOutHealthDialog(context);
                mDialog.show();
            }
        }.start();

    }

    /**
     * Must be called before the player can submit, since submitRealName calls this listener
     * directly.
     */
    public void setRealNameListener(RealNameListener mRealNameListener) {
        this.mRealNameListener = mRealNameListener;
    }

    public interface RealNameListener {
        void realName(String realName, String id);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the verification timer is cancelled here. The play-time countdown from
        // showCountDown keeps running after dismiss, and its onFinish still opens
        // TimeOutHealthDialog.
        if (mVerificationCountDownTimer != null) {
            mVerificationCountDownTimer.cancel();
            mVerificationCountDownTimer = null;

        }
        // Enables the floating window again, whichever path closed the dialog, including the close
        // icon and the start-game button.
        SuspensionWindowUtil.getInstance().setEnabled(true);
    }
}
