/*
 * Login screen: it reads account and password, asks for runtime permissions, builds a binary login
 * packet with device info and sends it through a bound socket service, then handles replies that
 * arrive as events on the main thread. Pushes that come before the login reply fill the saved
 * account and the position list. On a success code it requests prices for every position and waits
 * for one price reply per position, then opens the account screen with both lists as JSON. Sending
 * goes through socketService, so the service must be connected before login is tapped. Other links
 * copy text, open a web page or start an account-opening flow.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity;
import com.cfmmc.app.cfmmckh.common.HttpCallback;
import com.cfmmc.app.cfmmckh.common.ManagerUtil;
import com.cfmmc.app.sjkh.SjkhMainActivity;
import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.callback.MyCallback;
import com.obbero.tiaojiandan.module.manager.activity.PolicyActivity;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.users.bean.AccountBean;
import com.obbero.tiaojiandan.module.users.bean.LoginBean;
import com.obbero.tiaojiandan.module.users.bean.PosBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.utils.TouchUtil;
import com.obbero.tiaojiandan.view.LoadingView;
import com.obbero.tiaojiandan.view.dialog.AgreementDialog;
import com.permissionx.guolindev.PermissionX;
import com.alvoto.ctp.info.DeviceInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.toolbar_login)
    Toolbar loginToolbar;
    @BindView(R.id.edit_account)
    EditText accountEditText;
    @BindView(R.id.edit_password)
    EditText passwordEditText;
    @BindView(R.id.tv_login_title)
    TextView loginTitleTextView;
    @BindView(R.id.btn_login)
    Button loginButton;
    @BindView(R.id.tv_copy_wechat)
    TextView copyWechatTextView;
    @BindView(R.id.tv_establish_account)
    TextView establishAccountTextView;
    @BindView(R.id.tv_to_simnow)
    TextView toSimnowTextView;

    /**
     * Created in setUpData and shown on each login tap; every path that ends the attempt dismisses
     * it, including the login reply.
     */
    LoadingView loadingView;

    /**
     * Stays null until the service connection reports connected; every send in this class goes
     * through it.
     */
    public SocketService socketService;
    /**
     * Holds at most one entry, the latest login reply, because it is cleared before each new one
     * is added.
     */
    List<LoginBean> loginBeans = new ArrayList<>();
    /**
     * Filled by position pushes that arrive before the login reply, one entry per push; its size
     * decides how many price replies are awaited.
     */
    List<PosBean> posBeanList = new ArrayList<>();
    /**
     * Receives one price change per price reply, in arrival order; once it is as long as
     * posBeanList, the account screen opens.
     */
    List<CurrentPriceBean.PriceChange> priceChangeList = new ArrayList<>();
    private ServiceConnection serviceConnection;
    /**
     * Device info bytes gathered on the worker thread; they go at the end of the login packet,
     * after their length.
     */
    private byte[] collectInfo;
    private String account;
    private String password;
    /**
     * Set to 1 while a login is in progress, so price replies are counted only then; reset to 0
     * when the account screen opens.
     */
    int aim = 0;
    private byte[] packetBody;

    @Override
    protected void setUpView() {
        //设置 ToolBar
        ToolbarUtil.setToolbar(loginToolbar, this);
        // The callback wraps the handler defined below, so results sent back through it arrive as
        // message 10 and show a return-code toast.
        callback = MyCallback.getInstance(handler);
        loginToolbar.setNavigationOnClickListener(v -> {
            // Zero animation ids turn off the transition when this screen closes.
            overridePendingTransition(0, 0);
            finish();
        });

        TouchUtil.editTextTouchEvent(accountEditText, "请输入资金账户");
        TouchUtil.editTextTouchEvent(passwordEditText, "请输入登录密码");

        copyWechatTextView.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "demo_wechat01"));
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        });

        toSimnowTextView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, PolicyActivity.class);
            intent.putExtra("title", "Simnow注册");
            intent.putExtra("url", "http://wap.simnow.com.cn/static/register1.action");
            startActivity(intent);
        });

        // The title shows the saved broker name, or nothing if none was stored.
        loginTitleTextView.setText(PreferenceUtils.getPrefString(this, "brokerName", ""));

        establishAccountTextView.setOnClickListener(v -> {
            // 获取访问地址
            String cfmmclogonUrlpath = "https://app5bus.cfmmc.com";// 此处为穿透sdk的服务地址
            // This flow uses a fixed broker id, unlike the login, which reads broker_id from
            // preferences.
            String brokerId = "0105";
            ManagerUtil.getCfmmcUrl(cfmmclogonUrlpath, brokerId, new HttpCallback() {
                @Override
                public void fail(String message) {
                    Log.e("tag", "========" + message);
                    // The callback may run off the main thread, so every toast in it goes through
                    // runOnUiThread.
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, "获取访问地址失败", Toast.LENGTH_LONG).show());
                }

                @Override
                public void success(Map<String, Object> info) {
                    // A null map is treated as failure: a toast is shown and nothing is started.
                    if (info == null) {
                        runOnUiThread(() -> Toast.makeText(LoginActivity.this, "获取访问地址为空", Toast.LENGTH_LONG).show());
                        return;
                    }
                    Log.d("tag", "info=" + info.toString());
                    String flag = (String) info.get("flag");
                    String url = (String) info.get("url");
                    Intent intent;
                    // Only flag "4" or "5" leads anywhere, each to its own activity; any other
                    // value, including a missing flag, shows an invalid-response toast and
                    // returns.
                    if ("4".equals(flag)) {
                        intent = new Intent(LoginActivity.this, SjkhMainActivity.class);
                    } else if ("5".equals(flag)) {
                        intent = new Intent(LoginActivity.this, CfmmcMainActivity.class);
                    } else {
                        runOnUiThread(() -> Toast.makeText(LoginActivity.this, "响应值无效", Toast.LENGTH_LONG).show());
                        return;
                    }
                    intent.putExtra("brokerId", brokerId);
                    intent.putExtra("cfmmcUrl", url);
                    // The callback goes with the intent, so the started activity can report back
                    // through the handler.
                    intent.putExtra("cfmmcCallback", callback);

                    startActivity(intent);
                }
            });
        });
    }

    MyCallback callback;
    @Override
    protected void setUpData() {
        loadingView = new LoadingView(LoginActivity.this);
        //登录界面
        loginButton.setOnClickListener((view) -> {
            // Shown before the permission request so progress is visible at once; every branch
            // that fails below dismisses it.
            loadingView.show();
            PermissionX.init(LoginActivity.this)
                    .permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "即将申请的权限是程序必须依赖的权限", "我已明白"))
                    .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白"))
                    .request((allGranted, grantedList, deniedList) -> {
                        // All five permissions must be granted; a partial grant takes the else
                        // branch, which lists the denied ones.
                        if (allGranted) {
                            // Device info collection and packet building run on a worker thread;
                            // any UI work from here goes through runOnUiThread.
                            new Thread(() -> {
                                collectInfo = DeviceInfoManager.getCollectInfo(LoginActivity.this);
                                Log.i("collectInfo", Arrays.toString(collectInfo) + "collectInfo size" + collectInfo.length);
                                account = accountEditText.getText().toString();
                                password = passwordEditText.getText().toString();
                                aim = 1;
                                // Falls back to "9999" when no broker id is saved; the value is
                                // written back only after a successful login.
                                broker_id = PreferenceUtils.getPrefString(getApplicationContext(), "broker_id", "9999");
                                // These are fixed-width fields: broker id 16, account 64 and
                                // password 64. So the first 144 bytes of the packet keep the same
                                // offsets whatever the input lengths.
                                byte[] brokerIdBytes = ByteUtil.string2CharArray2ByteArray(broker_id, 16);
                                byte[] accountBytes = ByteUtil.string2CharArray2ByteArray(account, 64);
                                byte[] passwordBytes = ByteUtil.string2CharArray2ByteArray(password, 64);
                                byte[] collectInfoLength = ByteUtil.toLH(collectInfo.length);
                                // The packet is broker id, account and password, then the toLH
                                // length of the device info, then the device info itself. For 300
                                // bytes of info that is the 144 fixed bytes, the encoded 300, and
                                // then the 300 bytes.
                                packetBody = ByteUtil.byteConcat(ByteUtil.byteMerger(brokerIdBytes, ByteUtil.byteMerger(accountBytes, passwordBytes)), collectInfoLength, collectInfo);
                                Log.i(TAG, "account" + account);
                                // The account must match the trade id saved earlier; when no trade
                                // id is saved, every non-empty account is rejected.
                                String tradeId = PreferenceUtils.getPrefString(LoginActivity.this, "tradeId", "");
                                //判断账户是否为空
                                if (account.equals("") || password.equals("")) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(LoginActivity.this, "请您填写正确的信息", Toast.LENGTH_SHORT).show();
                                        loadingView.dismiss();
                                    });
                                } else if (!account.equals(tradeId)) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(LoginActivity.this, "交易账户与绑定的不一致", Toast.LENGTH_SHORT).show();
                                        loadingView.dismiss();
                                    });
                                } else {
                                    // This is the only branch that sends; the answer comes back as
                                    // a login event, which dismisses the loading view.
                                    socketService.sendData(packetBody, Api.login);
                                }
                            }).start();
                        } else {
                            // A denial ends the attempt: a toast names the denied permissions and
                            // the loading view closes.
                            Toast.makeText(LoginActivity.this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                            loadingView.dismiss();
                        }
                    });
        });
    }

    /**
     * Written by the worker thread during login, and saved to preferences only once login
     * succeeds.
     */
    private String broker_id;

    @Override
    protected void bindService() {
        // Kept in a field so that onDestroy unbinds the same connection.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.SocketBinder binder = (SocketService.SocketBinder) service;
                // Sends become possible only from here; before this callback, socketService is
                // still null.
                socketService = binder.getService();
            }
        };
        Intent intent = new Intent(getApplicationContext(), SocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, for as long as this
        // binding lasts.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Events are delivered on the main thread, so the toasts and navigation in this method need no
     * thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.e(TAG, messageEvent.getHeadType() + "");
        // The account push is stored as JSON under "account", where other screens can read it.
        if (messageEvent.getHeadType() == Api.accountPush) {
            AccountBean accountBeanData = AccountBean.getAccountBeanData(messageEvent.message);
            Log.i("accountBean", accountBeanData.toString());
            PreferenceUtils.setPrefString(LoginActivity.this, "account", new Gson().toJson(accountBeanData));
        } else if (messageEvent.getHeadType() == Api.posPush) {
            PosBean posBeanData = PosBean.getPosBeanData(messageEvent.message);
            Log.i("posBean", posBeanData.toString());
            // Positions add up across pushes; nothing here removes duplicates.
            posBeanList.add(posBeanData);
        } else if (messageEvent.getHeadType() == Api.login) {
            // Cleared first, so index 0 is always the reply just received.
            loginBeans.clear();
            loginBeans.add(LoginBean.getLoginBeanData(messageEvent.message));
            loadingView.dismiss();
            // Code 101 continues the login. 102 and 103 show a toast and leave the user on this
            // screen; any other code only closes the loading view.
            if (loginBeans.get(0).getCode() == 101) {
                Log.i("posBeanList", posBeanList.size() + "");
                // Sets the dialogShow flag to 1 before any navigation.
                PreferenceUtils.setPrefInt(LoginActivity.this,"dialogShow",1);
                // For each position the same bytes go out twice, as subMarketData and as insPrice;
                // each insPrice reply later adds one entry to priceChangeList.
                for (int i = 0; i < posBeanList.size(); i++) {
                    String exchange = posBeanList.get(i).getExchange();
                    String target = posBeanList.get(i).getTarget();
                    String instrument = posBeanList.get(i).getInstrument();
                    CurrentPriceBean currentPriceBean = new CurrentPriceBean(exchange, target, instrument);
                    byte[] priceBeanBytes = CurrentPriceBean.sendCurrentPriceBean(currentPriceBean);
                    socketService.sendData(priceBeanBytes, Api.subMarketData);
                    socketService.sendData(priceBeanBytes, Api.insPrice);
                }
                // When the first position has zero volume, the position list is emptied and the
                // account screen opens at once, without waiting for price replies.
                if (posBeanList.get(0).getVolume() == 0) {
                    posBeanList.clear();
                    Gson gson = new Gson();
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(LoginActivity.this, "broker_id", broker_id);
                    PreferenceUtils.setPrefString(LoginActivity.this, "account_id", loginBeans.get(0).getAccount_id());
                    PreferenceUtils.setPrefString(LoginActivity.this, "password", password);
                    Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
                    String posBeanListJson = gson.toJson(posBeanList);
                    String priceChangeBeanListJson = gson.toJson(priceChangeList);
                    intent.putExtra("PosBeanListJson", posBeanListJson);
                    intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                    startActivity(intent);
                    // aim is reset before finish, so price replies that arrive late are no longer
                    // counted.
                    aim = 0;
                    finish();
                    // finish() does not end this method, so these two empty-body requests,
                    // Api.posPush and Api.pushCon, still go out after it.
                    socketService.sendData(new byte[0], Api.posPush);
                    socketService.sendData(new byte[0], Api.pushCon);
                }
            } else if (loginBeans.get(0).getCode() == 102) {
                Toast.makeText(LoginActivity.this, "账户或密码错误", Toast.LENGTH_SHORT).show();
            } else if (loginBeans.get(0).getCode() == 103) {
                Toast.makeText(LoginActivity.this, "请联系客服", Toast.LENGTH_SHORT).show();
            }
        } else if (messageEvent.getHeadType() == Api.insPrice && aim == 1) {
            CurrentPriceBean currentPriceBean = CurrentPriceBean.getCurrentPriceBean(messageEvent.message);
            CurrentPriceBean.PriceChange priceChange = currentPriceBean.getPriceChangeList().get(0);
            priceChangeList.add(priceChange);
            // Fires once the counts match. For example, with three positions the third insPrice
            // reply opens the account screen.
            if (priceChangeList.size() == posBeanList.size()) {
                Gson gson = new Gson();
                String posBeanListJson = gson.toJson(posBeanList);
                String priceChangeBeanListJson = gson.toJson(priceChangeList);
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                PreferenceUtils.setPrefString(LoginActivity.this, "broker_id", broker_id);
                PreferenceUtils.setPrefString(LoginActivity.this, "account_id", loginBeans.get(0).getAccount_id());
                PreferenceUtils.setPrefString(LoginActivity.this, "password", password);
                Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
                intent.putExtra("PosBeanListJson", posBeanListJson);
                intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                startActivity(intent);
                // Reset for the same reason as in the zero-volume path, before finish.
                aim = 0;
                finish();
                socketService.sendData(new byte[0], Api.posPush);
                socketService.sendData(new byte[0], Api.pushCon);
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in bindService, which must have set serviceConnection by now.
        unbindService(serviceConnection);
    }

    /**
     * 免责声明
     */
    private void showAgreementDialog() {
        // The views are looked up before show(), so the dialog's layout must define all four ids.
        AgreementDialog agreementDialog = new AgreementDialog(this);
        TextView title = agreementDialog.findViewById(R.id.tv_agreement_dialog_title);
        TextView content = agreementDialog.findViewById(R.id.tv_agreement_dialog_content);
        TextView refuse = agreementDialog.findViewById(R.id.tv_agreement_dialog_refuse);
        TextView agree = agreementDialog.findViewById(R.id.tv_agreement_dialog_agree);

        agreementDialog.show();
        //获取 dialog 对应的 window
        Window dialogWindow = agreementDialog.getWindow();
        //获取 dialog 的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        //设置 dialog 宽度为屏幕 66%，高度为屏幕 63%
        lp.width = (int) (point.x * 0.66);
        lp.height = (int) (point.y * 0.63);
        // Applied after show(), so these sizes replace the ones the dialog took when it was shown.
        agreementDialog.getWindow().setAttributes(lp);

        agree.setOnClickListener(v -> {
            // Agreeing stores isShowAgreement as false; refusing only closes the dialog and leaves
            // the flag as it was.
            PreferenceUtils.setPrefBoolean(LoginActivity.this, "isShowAgreement", false);
            agreementDialog.dismiss();
        });
        refuse.setOnClickListener(v -> {
            agreementDialog.dismiss();
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 10 is handled; its bundle carries a code and a JSON array string, and
            // only the code is shown to the user.
            if (msg.what == 10) {
                Bundle bundle = msg.getData();
                int code = bundle.getInt("code");
                String jsonArrayStr = bundle.getString("jsonArray");
                Log.d("tag", "code=" + code + "   jsonArray=" + jsonArrayStr);
                Toast.makeText(LoginActivity.this, "返回码：" + code, Toast.LENGTH_LONG).show();
            }
        }
    };
}
