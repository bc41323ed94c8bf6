/*
 * Shows release notes for the installed build and checks for a newer one. On load it posts the
 * installed versionCode and prints the returned name, time and notes. The check button fetches the
 * latest release and compares its code with the installed one. If the latest is newer, its
 * download url is kept in downloadUrl and a dialog offers to download it as "tiaojiandan.apk";
 * otherwise a toast says the app is already the newest version.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.home.bean.GetApkBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.DownloadUtils;
import com.obbero.tiaojiandan.view.dialog.NewVersionDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VersionActivity extends BaseActivity {


    @BindView(R.id.toolbar_version_manage)
    Toolbar versionManageToolbar;
    @BindView(R.id.tv_version_time)
    TextView versionTimeTextView;
    @BindView(R.id.tv_version_explain)
    TextView versionExplainTextView;
    @BindView(R.id.tv_check_version)
    TextView checkVersionTextView;

    /**
     * Details of the installed build as the server returns them; set in httpGetApkVersion.
     */
    private String versionName;
    private String versionTime;
    private String versionExplain;
    /**
     * Details of the newest release, set on each check before the comparison.
     */
    private String lastVersionName;
    private String lastVersionTime;
    private String lastVersionExplain;
    /**
     * Written only when a newer release is found and read by the dialog's update button, so the
     * button uses the url from the most recent newer-release check.
     */
    private String downloadUrl;
    private boolean isNeedUpdate;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_version;
    }

    @Override
    protected void setUpView() {
        versionManageToolbar.setNavigationOnClickListener(v -> finish());

        checkVersionTextView.setOnClickListener(v -> httpGetLastApkVersion());
    }

    @Override
    protected void setUpData() {
        httpGetApkVersion();
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void bindService() {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @SuppressLint("CheckResult")
    private void httpGetApkVersion() {
        try {
            // Reads the app's own package info. If NameNotFoundException is thrown, it is only
            // logged and no request is sent.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Map<String, Integer> map = new HashMap<>();
            // Sends {"versionCode":<installed code>} so the server returns the notes for this
            // build.
            map.put("versionCode", packageInfo.versionCode);
            Gson gson = new Gson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
            RetrofitFactory.getInstance().API().getApkVersion(body)
                    .compose(setThread())
                    .subscribe(new BaseObserver<GetApkBean>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        protected void onSuccess(BaseBean<GetApkBean> t) throws Exception {
                            versionName=t.getResult().getName();
                            versionTime=t.getResult().getTime();
                            versionExplain=t.getResult().getExplaintcontext();
                            versionTimeTextView.setText("版本："+versionName+"\n"+"时间："+versionTime);
                            versionExplainTextView.setText("更新说明：\n"+versionExplain);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void httpGetLastApkVersion() {
        RetrofitFactory.getInstance().API().getLastApkVersion()
                .compose(setThread())
                .subscribe(new BaseObserver<GetApkBean>() {
                    @Override
                    protected void onSuccess(BaseBean<GetApkBean> t) throws Exception {
                        // Reads the installed versionCode when the response arrives, because the
                        // comparison below needs it.
                        int versionCode =getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        lastVersionName=t.getResult().getName();
                        lastVersionTime=t.getResult().getTime();
                        lastVersionExplain=t.getResult().getExplaintcontext();

                        // Equal or higher counts as current: installed 13 against latest 13 gives
                        // the toast, while installed 12 against latest 13 opens the dialog.
                        if (versionCode >= t.getResult().getCode()){
                            Toast.makeText(VersionActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }else {
                            downloadUrl=t.getResult().getUrl();
                            showNewVersionDialog(lastVersionName,lastVersionTime,lastVersionExplain);

                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showNewVersionDialog(String versionName, String versionTime, String versionExplain) {
        NewVersionDialog newVersionDialog = new NewVersionDialog(this);
        TextView versionTextView = newVersionDialog.findViewById(R.id.tv_new_version_dialog_time);
        TextView explainTextView = newVersionDialog.findViewById(R.id.tv_new_version_dialog_content);
        TextView waitTextView = newVersionDialog.findViewById(R.id.tv_agreement_dialog_wait);
        TextView updateTextView = newVersionDialog.findViewById(R.id.tv_agreement_dialog_update);

        // The views were found on the dialog before this call; their texts and the window width
        // are set after the dialog is shown.
        newVersionDialog.show();
        versionTextView.setText("版本："+versionName+"\n"+"时间："+versionTime);
        explainTextView.setText("更新说明：\n"+versionExplain);

        WindowManager.LayoutParams params = newVersionDialog.getWindow().getAttributes();//获取对话框当前的参值
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is 66% of the display width, truncated to an int: a 1080-pixel display gives 712
        // pixels.
        params.width = (int) (size.x * 0.66);//宽度为屏幕的66%
        newVersionDialog.getWindow().setAttributes(params);//设置生效
        waitTextView.setOnClickListener(v -> {
            newVersionDialog.dismiss();
        });

        // Starts downloading downloadUrl under the name "tiaojiandan.apk" and closes the dialog;
        // the wait button only closes it.
        updateTextView.setOnClickListener(v -> {
            DownloadUtils downloadUtils=new DownloadUtils(this);
            downloadUtils.downloadAPK(downloadUrl,"tiaojiandan.apk");
            newVersionDialog.dismiss();
        });

    }
}
