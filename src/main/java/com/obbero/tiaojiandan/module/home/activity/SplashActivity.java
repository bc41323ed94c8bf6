/*
 * Shows the splash layout, starts loading the data dictionary, and after 1.5 seconds either shows
 * the consent dialog or opens the next screen. The preference "isShowPrivacy" picks the branch,
 * and it stays true until the user agrees. Once that flag is false, a stored "phone" value chooses
 * between the home screen and the login screen. On success the dictionary request stores each
 * entry as an int preference plus the whole list as JSON under "dictionaryJson". The request and
 * the timer share one Handler, which onDestroy clears.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.view.dialog.PrivacyDialog;

import java.util.List;

public class SplashActivity extends BaseActivity {
    //启动页停留时长（毫秒）
    private final int SPLASH_DISPLAY_LENGHT = 1500;
    /**
     * Holds both the posted dictionary request and the delayed navigation, so onDestroy can cancel
     * whichever has not run yet.
     */
    private Handler handler;
    String downloadUrl;
    /**
     * Read once in setUpData; the default true means a first launch, with nothing stored, sees the
     * dialog.
     */
    boolean isShowPrivacy;

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {
//隐私框的状态
        isShowPrivacy = PreferenceUtils.getPrefBoolean(this, "isShowPrivacy", true);

        handler = new Handler();
        // Posted rather than called inline, so the request starts after setUpData returns; the
        // delayed navigation does not wait for the response, so the next screen can open before
        // the dictionary is stored.
        handler.post(() -> httpGetDictionary());

        //延迟SPLASH_DISPLAY_LENGHT时间后，显示隐私弹框，或根据是否保存了手机号进入主界面或登录界面
        handler.postDelayed(() -> {
            if (isShowPrivacy) {
                showPrivacyDialog();
            } else {
                //隐私政策同意后
                String mobile = PreferenceUtils.getPrefString(this, "phone", "");

                Intent intent = new Intent();
                // An empty string, which is also the default when no phone was ever saved, leads
                // to login; any stored value goes straight to home.
                if (mobile.equals("")) {
                    intent.setClass(this, NewLoginActivity.class);
                } else {
                    intent.setClass(this, HomeActivity.class);
                }
                startActivity(intent);
                // Finishing drops the splash from the back stack, so Back on the next screen does
                // not return here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    @Override
    protected void bindService() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the delay ran out (e.g. back pressed): nothing opens after the user has gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void httpGetDictionary() {
        RetrofitFactory.getInstance().API().getDictionary()
                .compose(setThread())
                .subscribe(new BaseObserver<DictionaryBean>() {
                    @Override
                    protected void onSuccess(BaseBean<DictionaryBean> baseBean) throws Exception {
                        // Only code 0 counts as success; any other code leaves earlier stored
                        // values untouched and shows nothing.
                        if (baseBean.getCode() == 0) {
                            List<DictionaryBean.DictionaryDataBean> list = baseBean.getResult().getData();
                            for (DictionaryBean.DictionaryDataBean bean : list) {
                                // One int preference per entry, keyed by its target, so a later
                                // entry with the same target overwrites an earlier one.
                                PreferenceUtils.setPrefInt(SplashActivity.this, bean.getTarget(), bean.getValue());
                            }
                            String dictionaryJson = new Gson().toJson(list);

                            PreferenceUtils.setPrefString(SplashActivity.this, "dictionaryJson", dictionaryJson);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        Log.i("Throwable", String.valueOf(t.getMessage()));
                        // The failure only shows a toast; navigation still happens when the timer
                        // fires.
                        Toast.makeText(SplashActivity.this, "数据字典加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //全部用户协议弹框
    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        TextView tv_agreement_dialog_title = privacyDialog.findViewById(R.id.tv_agreement_dialog_title);
        TextView tv_agreement_dialog_content = privacyDialog.findViewById(R.id.tv_agreement_dialog_content);

        TextView tv_agreement_dialog_refuse = privacyDialog.findViewById(R.id.tv_agreement_dialog_refuse);
        TextView tv_agreement_dialog_agree = privacyDialog.findViewById(R.id.tv_agreement_dialog_agree);
        //先显示弹框
        privacyDialog.show();

        WindowManager.LayoutParams params = privacyDialog.getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Sizes the shown window to 66% of the display width and 63% of its height, truncated to
        // int; e.g. a 1080×2340 display gives 712×1474 px.
        params.width = (int) (point.x * 0.66);
        params.height = (int) (point.y * 0.63);
        privacyDialog.getWindow().setAttributes(params);

        //设置html文本
        String agreement = "&emsp;&emsp;本《示例科技服务协议》（以下简称“本服务协议”），是您与示例科技有限公司（以下简称“示例科技”）之间就使用示例科技提供的各项服务所订立的协议。在此提示您应仔细阅读并同意本服务协议的所有条款和附件。您使用示例科技提供的任何服务，都将视为同意本服务协议的所有条款及其附件。如果您拒绝本服务协议的任何条款或附件，则应立即停止使用示例科技提供的任何服务。<br><br>&emsp;&emsp;一、示例应用用户协议<br><br>&emsp;&emsp;“示例应用”软件，是示例科技提供的各项服务的载体软件之一。您已阅读并同意附件<a href=\"http://mgr.example/public/index/appdata/ldAccountPolicy\">《示例应用用户协议》</a>。<br><br>&emsp;&emsp;二、云账号和云服务协议<br><br>&emsp;&emsp;示例云账号作为您使用示例科技提供的各项服务的唯一身份标识，若不注册将无法使用示例科技提供的各项服务。您已阅读并同意附件<a href=\"http://mgr.example/public/index/appdata/llyAccountPolicy\">《示例云账号协议》</a>。示例科技提供的部分服务，使用了云计算和云服务器技术。您已阅读并同意附件<a href=\"http://mgr.example/public/index/appdata/llyServerPolicy\">《示例云服务协议》</a>，允许我们向您提供各项云服务。<br><br>&emsp;&emsp;三、免责声明和隐私政策<br><br>&emsp;&emsp;您已知悉，示例科技提供的各项服务，仅是一般信息性参考，不构成对您的投资建议，且示例科技对于您的投资盈亏均不承担责任和义务。您已阅读并同意附件<a href=\"http://mgr.example/public/index/appdata/llkjDisclaimers\">《示例科技免责声明》</a>。示例科技高度重视对您个人信息及隐私的保护，将依照附件《示例科技隐私政策》进行个人信息及隐私的收集、存储、使用等活动。您已阅读并同意附件<a href=\"http://mgr.example/public/index/appdata/llkjPrivatePolicy\">《示例科技隐私政策》</a>。<br>";

        //设置html字符串
        tv_agreement_dialog_content.setText(Html.fromHtml(agreement));
        //设置可以点击
        tv_agreement_dialog_content.setMovementMethod(LinkMovementMethod.getInstance());

        //设置点击事件监听
        tv_agreement_dialog_agree.setOnClickListener((view) -> {
            //点击了同意后 就不需要隐私政策弹框显示了
            PreferenceUtils.setPrefBoolean(this, "isShowPrivacy", false);

            // Agreeing always opens login, whatever phone is stored; the flag written just above
            // sends later launches through the timer's branch instead.
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent);
            privacyDialog.dismiss();
            finish();
        });
        //点击拒绝，直接退出应用
        tv_agreement_dialog_refuse.setOnClickListener((view) -> {
            // Refusing leaves the flag true, so the dialog shows again on the next launch.
            privacyDialog.dismiss();
            finish();
        });


    }
}
