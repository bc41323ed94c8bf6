/*
 * Shows and edits four per-account risk-control settings, stored as a list of
 * RiskManageBean.RiskBean entries and matched to the screen only by position: index 0 is the
 * rights threshold, 1 the open-count limit, 2 the show-dialog switch and 3 the stop-opening
 * switch. setUpData loads the list from the server by account id. For each entry whose select is
 * "1", it ticks the matching box and fills the matching field, then keeps that same list object in
 * riskBeanList. The save button writes the current screen state back into that list in place and
 * posts it with the account id. Saving does nothing until a load has succeeded, because the list
 * comes only from the server.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.annotation.SuppressLint;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.manager.bean.RiskManageBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RiskManageActivity extends BaseActivity {

    @BindView(R.id.toolbar_risk_manage)
    Toolbar riskManageToolbar;
    @BindView(R.id.tv_save_risk)
    TextView saveRiskTextView;
    @BindView(R.id.cb_risk_rights)
    CheckBox riskRightsCheckBox;
    @BindView(R.id.edit_risk_rights)
    EditText riskRightsEditText;
    @BindView(R.id.cb_risk_open_times)
    CheckBox riskOpenTimesCheckBox;
    @BindView(R.id.edit_risk_open_times)
    EditText riskOpenTimesEditText;
    @BindView(R.id.cb_stop_open)
    CheckBox stopOpenCheckBox;
    @BindView(R.id.cb_show_dialog)
    CheckBox showDialogCheckBox;
    @BindView(R.id.tv_risk_manage_tips)
    TextView riskManageTips;

    /**
     * Holds the server's list object itself: the save handler changes its entries and
     * httpSetRiskManage sends it back. It must therefore hold at least four entries in the order
     * above, or get(3) throws. It stays null until the first successful load.
     */
    List<RiskManageBean.RiskBean> riskBeanList;
    /**
     * Reset to true at the start of each save click and cleared by either empty-field check; it is
     * read only at the end of that same click.
     */
    private boolean canSubmit=true;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_risk_mange;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(riskManageToolbar, this);
        riskManageToolbar.setNavigationOnClickListener(v -> finish());

        // Each edit field is enabled or disabled only when its checkbox changes; its state before
        // the first change is not set here.
        canInputEditText(riskRightsCheckBox, riskRightsEditText);
        canInputEditText(riskOpenTimesCheckBox, riskOpenTimesEditText);

        riskManageTips.setText("当天：昨天21:00至今天15:00（节假日和周末顺延）为一个交易日。\n" +
                "禁止开仓：现有开仓委托全部撤单，并禁止发出新的开仓委托。");

        saveRiskTextView.setOnClickListener(v -> {
            // Nothing to save until the saved settings are loaded.
            if (riskBeanList == null) {
                return;
            }
            // Without this reset, one failed attempt would block every later save.
            canSubmit=true;
            // A ticked row with an empty field shows a toast and leaves entry 0 unchanged. The
            // handler still updates the other entries before the final check, so a ticked box with
            // "" ends with canSubmit false and no request.
            if (riskRightsCheckBox.isChecked()) {
                //风控选项
                if (!riskRightsEditText.getText().toString().equals("")) {
                    //类型
                    riskBeanList.get(0).setType("0");
                    //内容
                    riskBeanList.get(0).setValue(riskRightsEditText.getText().toString());
                    riskBeanList.get(0).setSelect("1");
                } else {
                    //数值为空是否可以提交
                    Toast.makeText(this, "选中风控后数值不能为空", Toast.LENGTH_SHORT).show();
                    canSubmit=false;
                }

            } else {
                // An unticked row is sent with select "0" and an empty value, so its earlier value
                // is not sent again.
                riskBeanList.get(0).setType("0");
                //内容
                riskBeanList.get(0).setValue("");
                riskBeanList.get(0).setSelect("0");
            }
            //开仓次数
            if (riskOpenTimesCheckBox.isChecked()) {
                //风控选项
                if (!riskOpenTimesEditText.getText().toString().equals("")) {
                    //类型
                    riskBeanList.get(1).setType("1");
                    //内容
                    riskBeanList.get(1).setValue(riskOpenTimesEditText.getText().toString());
                    riskBeanList.get(1).setSelect("1");
                } else {
                    //数值为空是否可以提交
                    Toast.makeText(this, "选中风控后数值不能为空", Toast.LENGTH_SHORT).show();
                    canSubmit=false;
                }

            } else {
                //类型
                riskBeanList.get(1).setType("1");
                //内容
                riskBeanList.get(1).setValue("");
                riskBeanList.get(1).setSelect("0");
            }

            // The two switch rows carry no value; only select changes ("1" ticked, "0" not), and
            // type is rewritten as "2" or "3" either way.
            if (showDialogCheckBox.isChecked()){
                riskBeanList.get(2).setType("2");
                //内容
                riskBeanList.get(2).setValue("");
                riskBeanList.get(2).setSelect("1");
            }else {
                riskBeanList.get(2).setType("2");
                //内容
                riskBeanList.get(2).setValue("");
                riskBeanList.get(2).setSelect("0");
            }

            if (stopOpenCheckBox.isChecked()) {
                //类型
                riskBeanList.get(3).setType("3");
                //内容
                riskBeanList.get(3).setValue("");
                riskBeanList.get(3).setSelect("1");
            } else {
                riskBeanList.get(3).setType("3");
                //内容
                riskBeanList.get(3).setValue("");
                riskBeanList.get(3).setSelect("0");
            }
            // Sends only when every ticked row had text; that text is sent as typed, with no
            // numeric check.
            if (canSubmit) {
                httpSetRiskManage();
            }
        });
    }

    @Override
    protected void setUpData() {
        httpGetRiskManage();
    }

    /**
     * Ties one checkbox to one edit field. The listener also fires for setChecked calls made in
     * code, which is how a successful load enables the fields it fills.
     */
    private void canInputEditText(CheckBox riskCheckBox, EditText riskEditText) {
        riskCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                riskEditText.setEnabled(true);
            } else {
                riskEditText.setEnabled(false);
            }
        });

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registers with EventBus so onMessageEvent can receive MessageEvent posts; the handler
        // itself does nothing with them.
        return true;
    }

    @SuppressLint("CheckResult")
    private void httpGetRiskManage() {
        // The account id is read from preferences under "account_id"; when it is missing, an empty
        // id is still sent.
        String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        Gson gson = new Gson();
        // Posts a JSON body of the form {"accountId":"..."}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(map));
        RetrofitFactory.getInstance().API().getRiskManage(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<RiskManageBean>() {
                    @Override
                    protected void onSuccess(BaseBean<RiskManageBean> t) throws Exception {
                        // Only code 0 replaces the list and updates the screen. Any other code
                        // leaves riskBeanList as it was, so saving stays disabled if no load has
                        // ever succeeded.
                        if (t.getCode() == 0) {
                            riskBeanList = t.getResult().getRisk();
                            for (int i = 0; i < t.getResult().getRisk().size(); i++) {
                                // Only entries with select "1" change the screen, and boxes for
                                // the other entries are never unticked here. The position i
                                // decides which control is set, not the entry's type field.
                                if (t.getResult().getRisk().get(i).getSelect().equals("1")) {
                                    switch (i) {
                                        case 0:
                                            riskRightsCheckBox.setChecked(true);
                                            riskRightsEditText.setText(t.getResult().getRisk().get(i).getValue());
                                            break;
                                        case 1:
                                            riskOpenTimesCheckBox.setChecked(true);
                                            riskOpenTimesEditText.setText(t.getResult().getRisk().get(i).getValue());
                                            break;
                                        case 2:
                                            showDialogCheckBox.setChecked(true);
                                            break;
                                        case 3:
                                            stopOpenCheckBox.setChecked(true);
                                            break;

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }


    @SuppressLint("CheckResult")
    private void httpSetRiskManage() {
        String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
        // Wraps the account id and the edited list, which is the same object filled by the last
        // load, into one bean for the JSON body.
        RiskManageBean riskManageBean = new RiskManageBean(accountId, riskBeanList);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(riskManageBean));
        RetrofitFactory.getInstance().API().setRiskManage(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<RiskManageBean>() {
                    @Override
                    protected void onSuccess(BaseBean<RiskManageBean> t) throws Exception {
                        // Shows the server's message whatever code the response carries.
                        Toast.makeText(RiskManageActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    @Override
    protected void bindService() {

    }

    /**
     * Runs on the main thread in posting order and ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
    }
}
