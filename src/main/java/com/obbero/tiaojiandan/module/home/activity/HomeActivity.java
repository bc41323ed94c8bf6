/*
 * Runs a trading home screen: a candlestick chart for one instrument, a list of condition orders,
 * and a quick-order panel with two custom on-screen keyboards. Most data travels over a bound
 * SocketService. Requests go out through socketService.sendData with an Api header code, and
 * replies come back as EventBus MessageEvents that onMessageEvent dispatches by header type. The
 * string field aim records which user action is waiting for a reply, so the same reply type can
 * either update this screen or open another activity. setUpView wires the listeners, onStart
 * resets the chart start date and asks for conditions, and onResume reloads the instrument from
 * preferences and asks for fresh chart history. Retrofit HTTP calls fetch the watchlist, the
 * default hands and the latest app version.
 */
package com.obbero.tiaojiandan.module.home.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.github.zaldavex.kchartlib.chart.formatter.DateFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.broadcast.NetworkBroadcastReceiverHelper;
import com.obbero.tiaojiandan.broadcast.ScreenBroadcastReceiverHelper;
import com.obbero.tiaojiandan.module.condition.activity.ConditionOrderActivity;
import com.obbero.tiaojiandan.module.condition.activity.NewConditionOrderActivity;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.home.adapter.HomeConditionAdapter;
import com.obbero.tiaojiandan.module.home.adapter.ManagerAdapter;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.home.bean.GetApkBean;
import com.obbero.tiaojiandan.module.home.bean.KHistoryBean;
import com.obbero.tiaojiandan.module.home.bean.KLinePushBean;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.module.home.bean.SingleHandNumBean;
import com.obbero.tiaojiandan.module.kchart.adapter.KChartAdapter;
import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.module.manager.activity.AccountManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.DeclarationActivity;
import com.obbero.tiaojiandan.module.manager.activity.DefaultHandsActivity;
import com.obbero.tiaojiandan.module.manager.activity.FeedbackActivity;
import com.obbero.tiaojiandan.module.manager.activity.OptionalManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.PolicyActivity;
import com.obbero.tiaojiandan.module.manager.activity.RiskManageActivity;
import com.obbero.tiaojiandan.module.manager.activity.VersionActivity;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.module.optional.activity.OptionalActivity;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.optional.bean.OptionalBean;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.module.users.bean.LoginBean;
import com.obbero.tiaojiandan.module.users.bean.PosBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.LocalEvent;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.DownloadUtils;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.OnClickUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.ScreenUtil;
import com.obbero.tiaojiandan.utils.StringUtil;
import com.obbero.tiaojiandan.utils.TimeUtil;
import com.obbero.tiaojiandan.view.CustomEditText;
import com.obbero.tiaojiandan.view.DialogBuilder;
import com.obbero.tiaojiandan.view.dialog.NewVersionDialog;
import com.obbero.tiaojiandan.view.keyboard.HandsKeyboardView;
import com.obbero.tiaojiandan.view.keyboard.OrderTypeKeyboardView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements KChartRefreshListener so the chart can call onLoadMoreBegin when it wants older
 * candles.
 */
public class HomeActivity extends BaseActivity implements KChartView.KChartRefreshListener {


    @BindView(R.id.tv_contract_name)
    TextView contractNameTextView;
    @BindView(R.id.btn_new_condition)
    Button newConditionButton;
    @BindView(R.id.tv_to_account)
    TextView toAccountTextView;
    @BindView(R.id.tv_to_condition)
    TextView toConditionTextView;
    /**
     * Price keyboard. The price field's touch listener attaches it to quickOrderPriceTypeEditText
     * through setEditText.
     */
    @BindView(R.id.custom_keyboard_view)
    OrderTypeKeyboardView orderTypeKeyboardView;
    /**
     * Container of the price keyboard. setHideSoftKeyboard and onBackPressed treat its visibility
     * as "a keyboard is open".
     */
    @BindView(R.id.layout_above_keyboard)
    RelativeLayout aboveKeyboardRelativeLayout;
    @BindView(R.id.img_hide_soft_keyboard)
    ImageView hideSoftKeyboard;
    @BindView(R.id.img_manager)
    ImageView managerImageView;
    @BindView(R.id.kchart_view)
    KChartView mKChartView;
    @BindView(R.id.rv_home_conditions)
    RecyclerView homeConditionsRecyclerView;
    @BindView(R.id.tv_to_quick_order)
    TextView toQuickOrderTextView;
    @BindView(R.id.layout_home_quick_order)
    RelativeLayout homeQuickOrderRelativeLayout;
    @BindView(R.id.tv_quick_order_instrument)
    TextView quickOrderInstrumentTextView;
    @BindView(R.id.edit_quick_order_num)
    CustomEditText quickOrderNumEditText;
    @BindView(R.id.edit_quick_order_price_type)
    EditText quickOrderPriceTypeEditText;
    @BindView(R.id.rg_quick_order)
    RadioGroup quickOrderRadioGroup;
    @BindView(R.id.rbtn_quick_order_buy)
    RadioButton quickOrderBuyRadioButton;
    @BindView(R.id.rbtn_quick_order_ping)
    RadioButton quickOrderPingRadioButton;
    @BindView(R.id.rp_cycle)
    RadioGroup cycleRadioGroup;
    @BindView(R.id.rbtn_cycle_five_min)
    RadioButton fiveMinRbtn;
    @BindView(R.id.rbtn_cycle_day)
    RadioButton dayRbtn;
    @BindView(R.id.rbtn_cycle_half_hour)
    RadioButton halfHourRbtn;
    @BindView(R.id.rbtn_cycle_one_hour)
    RadioButton oneHourRbtn;
    @BindView(R.id.rbtn_cycle_fifteen_min)
    RadioButton fifteenMinRbtn;
    @BindView(R.id.tv_new_price)
    TextView newPriceTextView;
    @BindView(R.id.tv_range)
    TextView rangeTextView;
    /**
     * Shown by the network listener in registerBroadcast when the connection drops, and hidden
     * again on reconnect.
     */
    @BindView(R.id.tv_disconnection_tips)
    TextView disconnectionTipsTextView;
    /**
     * Hands keyboard. The hands field's touch listener attaches it to quickOrderNumEditText.
     */
    @BindView(R.id.hands_keyboard_view)
    HandsKeyboardView handsKeyboardView;
    @BindView(R.id.layout_hands_keyboard)
    RelativeLayout handsKeyboardRelativeLayout;
    /**
     * Bottom bar. Its layout rule is switched between ABOVE the open keyboard and
     * ALIGN_PARENT_BOTTOM when no keyboard is open.
     */
    @BindView(R.id.layout_home_bottom)
    RelativeLayout homeBottomRelativeLayout;
    @BindView(R.id.tv_buy_hands)
    TextView buyHandsTextView;
    @BindView(R.id.tv_sell_hands)
    TextView sellHandsTextView;
    @BindView(R.id.btn_market_price)
    Button marketPriceButton;
    @BindView(R.id.btn_rival_price)
    Button rivalPriceButton;
    @BindView(R.id.btn_queuing_price)
    Button queuingPriceButton;
    @BindView(R.id.btn_smart_order)
    Button smartOrderPriceButton;
    @BindView(R.id.rbtn_cycle_one_min)
    RadioButton oneMinRbtn;
    @BindView(R.id.layout_hands_text)
    LinearLayout handsTextLinearLayout;
    @BindView(R.id.img_hide_soft_hands_keyboard)
    ImageView hideSoftHandsKeyboard;
    /**
     * Tag for the action waiting on a socket reply. The values used are "监控", "自选", "自选返回",
     * "新条件单", "快速下单", "平仓", "登录平仓" and empty. Each new action overwrites it, so with two
     * overlapping requests only the later tag decides how a reply is handled.
     */
    String aim = "";
    /**
     * Set once onLoadMoreBegin has asked for older history. While it is true, a finished history
     * reply extends the chart instead of replacing it, and the too-few-candles retry is skipped.
     * Changing the cycle and turning the screen on reset it to false.
     */
    boolean isLoadMore = false;
    /**
     * Which bottom panel is showing: false for the condition list, true for the quick-order panel.
     * It also decides what newConditionButton does.
     */
    boolean isQuickOrder = false;
    /**
     * Set in onPause and cleared in onResume. While it is true, chart updates do not ask the
     * socket for a fresh price.
     */
    boolean isBackground = false;
    int isNoMoreData = 0;
    private NetworkBroadcastReceiverHelper mNetworkBroadcastReceiverHelper;
    private ScreenBroadcastReceiverHelper mScreenBroadcastReceiverHelper;
    /**
     * Index of the tapped condition row, passed to ConditionOrderActivity. It is -1 when the list
     * is opened from the condition tab instead of from a row.
     */
    int position = -1;
    /**
     * Index into the two-entry indicator list ["MA", "BOLL"], stepped by the chart's indicator
     * listener.
     */
    int indicatorsPosition = 0;
    /*合约*/
    private String currentExchange = "1";
    /**
     * onResume replaces these defaults with the values saved in preferences before they go into
     * any chart request.
     */
    private String currentTarget = "rb";
    private String currentInstrument = "rb2010";
    /*处理自选*/
    List<OptionalBean> optionalBeanList = new ArrayList<>();
    /**
     * History chunks behind the chart's data. They are rebuilt from kHistoryMsgList when a reply
     * finishes, and flattened into kLineEntityList.
     */
    List<KHistoryBean> kHistoryBeanList = new ArrayList<>();
    /**
     * Collects history chunks as they arrive, until a chunk with isEnd "1" completes the reply.
     */
    List<KHistoryBean> kHistoryMsgList = new ArrayList<>();
    /**
     * Candles flattened from kHistoryBeanList before they are passed to the adapter with
     * addFooterData.
     */
    List<KLineEntity> kLineEntityList = new ArrayList<>();
    List<PosBean> posBeanList = new ArrayList<>();
    /**
     * cycle is the period code sent to the server and stored under "cycle": 1, 5, 15, 30, 60, or
     * 100 for daily. realCycle is the bar length in minutes, equal to cycle except 1440 for code
     * 100. day is the look-back passed to TimeUtil.getYesterdayTime for the history start. maxNum
     * is the held position a close order may cover. size counts watchlist prices still awaited.
     */
    int cycle, realCycle, day, maxNum, size;
    /**
     * Picker shown by showPopWin to choose between closing long and closing short.
     */
    PopupWindow popupWindow;
    /**
     * One entry per watchlist instrument, created with price 0. A price still at 0 marks an
     * instrument whose first price reply has not arrived.
     */
    List<CurrentPriceBean.PriceChange> priceChangeBeanList = new ArrayList<>();
    List<GetAllOptionalBean.InstrumentsBean> customizeOptionalList = new ArrayList<>();
    /**
     * Buffer for condition orders that arrive one message at a time on the pushCon stream. It is
     * cleared after the final message of a batch has been used.
     */
    List<ConditionOrderBean> conditionOrderBeanList;
    /**
     * Latest formatted price of the current instrument, passed to NewConditionOrderActivity as
     * "newPrice".
     */
    String newPrice;
    private HomeConditionAdapter homeConditionAdapter;

    /**
     * Position reply. When it has two entries, index 0 is the long holding and index 1 the short
     * holding, matching the labels set in onMessageEvent.
     */
    List<QuickOrderBean> quickOrderBeanList = new ArrayList<>();

    /**
     * KChart 的数据适配器
     */
    private KChartAdapter mAdapter = new KChartAdapter();
    /**
     * Instrument used for quick orders and position queries. onResume sets it to
     * currentInstrument.
     */
    String contract = currentInstrument;
    /**
     * Direction code of the quick order: "1" shows as "多开", "2" as "空开", "3" as "平多" and "4" as
     * "平空" in the dialogs.
     */
    String dir = "1";
    int num = 1;
    double price = 0;
    /**
     * "0" to "3" match the four preset price buttons and their hints. "4" means the typed price in
     * the price field is used.
     */
    String orderType = "1";
    int defaultHand = 1;
    /**
     * chineseContract is the display name that StringUtil.getChinese finds in the dictionary.
     * dictionaryJson is the dictionary list read from preferences in setUpData.
     */
    String chineseContract, dictionaryJson;
    boolean isChoosePing = false;
    /**
     * Time of the last back press that showed the exit toast, used by the two-second double-press
     * check.
     */
    private long firstTime = 0;
    /**
     * URL of the newer APK, set by httpGetApkVersion and used when the update button is tapped.
     */
    private String downloadUrl;

    //内置服务
    private ServiceConnection serviceConnection;
    /**
     * Stays null until onServiceConnected runs. Every sendData call in this class uses it
     * directly.
     */
    public SocketService socketService;
    /**
     * Date of the newest candle. A pushed candle is compared against it to decide between starting
     * a new bar and updating the last one.
     */
    String startDate;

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
        return R.layout.activity_home;
    }

    /**
     * Sets up the chart, restores the saved cycle and attaches every click, touch and check
     * listener. The cycle radio buttons are checked before cycleRadioGroup gets its listener, so
     * restoring the saved cycle sends no history request from here.
     */
    @Override
    protected void setUpView() {


        initView();
        initData();
        // Defaults to 5, giving five-minute candles when nothing has been saved yet.
        cycle = PreferenceUtils.getPrefInt(this, "cycle", 5);
        // Code 100 means daily candles, whose bar length is 1440 minutes. For example, a saved 100
        // gives realCycle 1440 and day 240, and a saved 15 gives realCycle 15 and day 15.
        if (cycle == 100) {
            realCycle = 1440;
        } else {
            realCycle = cycle;
        }
        // The look-back values here are not the same as those set by the cycle listener below: one
        // minute uses 2 here but 10 there. A saved value outside these cases leaves day at 0 and
        // no button checked.
        switch (cycle) {
            case 1:
                oneMinRbtn.setChecked(true);
                day = 2;
                break;
            case 5:
                fiveMinRbtn.setChecked(true);
                day = 5;
                break;
            case 15:
                fifteenMinRbtn.setChecked(true);
                day = 15;
                break;
            case 30:
                halfHourRbtn.setChecked(true);
                day = 30;
                break;
            case 60:
                oneHourRbtn.setChecked(true);
                day = 30;
                break;
            case 100:
                dayRbtn.setChecked(true);
                day = 240;
                break;
        }
        // The adapter is built on this same list object, so it starts with the buffer as its data.
        conditionOrderBeanList = new ArrayList<>();
        homeConditionAdapter = new HomeConditionAdapter(R.layout.item_home_condition, conditionOrderBeanList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        homeConditionsRecyclerView.setLayoutManager(linearLayoutManager);
        homeConditionsRecyclerView.setAdapter(homeConditionAdapter);
        // Tapping a row requests the full condition list over the socket. Because aim is "监控", the
        // pushCon handler then opens ConditionOrderActivity with this row's position.
        homeConditionAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnClickUtil.isFastClick()) {
                this.position = position;
                aim = "监控";
                conditionOrderBeanList.clear();
                socketService.sendData(new byte[0], Api.pushCon);
            }
        });

        // Starts the watchlist flow. It resets the counter and both lists, fetches the watchlist
        // over HTTP, then gathers one price per instrument before OptionalActivity opens.
        contractNameTextView.setOnClickListener(v -> {
            if (OnClickUtil.isFastClick()) {
                setHideSoftKeyboard();
                aim = "自选";
                size = 0;
                optionalBeanList.clear();
                priceChangeBeanList.clear();
                httpGetAllOptional();
            }
        });
        managerImageView.setOnClickListener(v -> {
            if (OnClickUtil.isFastClick()) {
                initPopupWindow();
                setHideSoftKeyboard();
            }
        });

        /* 跳转到登录界面或账户界面 */
        toAccountTextView.setOnClickListener(v -> {
            setHideSoftKeyboard();
            if (OnClickUtil.isFastClick()) {
                // An empty account_id means no trading account is logged in. Login is started for
                // a result using Api.login as the request code, and a logged-in user goes to
                // AccountActivity instead.
                String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
                boolean isTradeTime = PreferenceUtils.getPrefBoolean(getApplicationContext(), "isTradeTime", true);
                Intent mIntent = new Intent();
                if (accountId.equals("")) {
                    mIntent.setClass(this, LoginActivity.class);
                    startActivityForResult(mIntent, Api.login);
                } else {
                    mIntent.setClass(this, AccountActivity.class);
                    startActivity(mIntent);
                }
            }
        });

        // Needs a logged-in account. Otherwise it asks for the condition list with aim "监控" so the
        // reply opens ConditionOrderActivity.
        toConditionTextView.setOnClickListener(v -> {
            if (OnClickUtil.isFastClick()) {
                setHideSoftKeyboard();
                String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
                if (accountId.equals("")) {
                    Toast.makeText(this, "您还没有登录交易账号", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    // No row was tapped, so -1 is passed along as the position.
                    position = -1;
                    aim = "监控";
                    conditionOrderBeanList.clear();
                    socketService.sendData(new byte[0], Api.pushCon);
                }
            }
        });

        // This one button is "新条件单" or "快速下单" depending on isQuickOrder, and each mode takes its
        // own path below.
        newConditionButton.setOnClickListener(v -> {
            if (OnClickUtil.isFastClick()) {
                String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
                boolean isTradeTime = PreferenceUtils.getPrefBoolean(getApplicationContext(), "isTradeTime", true);
                String contentType = "";
                // Condition mode opens NewConditionOrderActivity with the last price. Its result
                // comes back to onActivityResult under request code Api.addCon.
                if (!isQuickOrder) {
                    aim = "新条件单";
                    Intent intent = new Intent(this, NewConditionOrderActivity.class);
                    intent.putExtra("source", "home");
                    intent.putExtra("newPrice", newPrice);
                    startActivityForResult(intent, Api.addCon);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    if (accountId.equals("")) {
                        Toast.makeText(this, "您还没有登录交易账号", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        // An empty hands field stops the order with a toast. Otherwise num is
                        // parsed from the text filled in by the hands keyboard or by
                        // httpGetSingleHand.
                        if (!quickOrderNumEditText.getText().toString().equals("")) {
                            num = Integer.parseInt(quickOrderNumEditText.getText().toString());
                            // A typed price overrides the preset type. For example, typing 3650
                            // sends orderType "4" with price 3650.0. With the field empty,
                            // orderType keeps whichever preset button was pressed last.
                            if (!quickOrderPriceTypeEditText.getText().toString().equals("")) {
                                price = Double.valueOf(quickOrderPriceTypeEditText.getText().toString());
                                orderType = "4";
                            }
                            // The preference dialogShow, default 1, controls the confirmation
                            // dialog. Once it is stored as 0, orders go straight to quickOrder.
                            if (PreferenceUtils.getPrefInt(this, "dialogShow", 1) == 1) {
                                String dirContent = "";
                                switch (dir) {
                                    case "1":
                                        dirContent = "多开";
                                        break;
                                    case "2":
                                        dirContent = "空开";
                                        break;
                                    case "3":
                                        dirContent = "平多";
                                        break;
                                    case "4":
                                        dirContent = "平空";
                                        break;
                                }
                                String title = dirContent;
                                switch (orderType) {
                                    case "0":
                                        contentType = "市价";
                                        break;
                                    case "1":
                                        contentType = "对手价";
                                        break;
                                    case "2":
                                        contentType = "排队价";
                                        break;
                                    case "3":
                                        contentType = "智能下单";
                                        break;
                                    case "4":
                                        contentType = price + "";
                                        break;
                                }
                                Log.i("contenttype ", contentType);
                                // The content line reads display name, price type and hands. For
                                // example, orderType "1" with num 2 gives the name, then "对手价",
                                // then "2手".
                                contentType = chineseContract + "  " + contentType + "  " + num + "手";
                                new DialogBuilder(this, R.layout.dialog_custom,
                                        R.style.CustomDialog,
                                        ResolutionUtil.dip2px(this, 238),
                                        ResolutionUtil.dip2px(this, 170))
                                        .setTitle(title)
                                        .setContent(contentType)
                                        .setShowAgain(true)
                                        .setSureText("确定")
                                        .setCancelText("取消")
                                        .setOnCheckBoxChangeListener(box -> {
                                            // The order is sent from this callback whatever the
                                            // box state. A checked box also stores dialogShow 0 so
                                            // later orders skip the dialog.
                                            if (box.isChecked()) {
                                                PreferenceUtils.setPrefInt(this, "dialogShow", 0);
                                            }
                                            quickOrder(accountId);
                                        })
                                        .setCancelClickListener(v1 -> {
                                        })
                                        .setCancelable(false)
                                        .build().show();
                            } else {
                                quickOrder(accountId);
                            }
                        } else {
                            Toast.makeText(this, "手数不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Each branch sets cycle, realCycle and day, saves cycle, clears all chart data, shows the
        // loading state and asks for history from TimeUtil.getYesterdayTime(day) to
        // TimeUtil.getMinTime(realCycle). isLoadMore is reset so the reply replaces the chart
        // instead of extending it.
        cycleRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                // One-minute bars with a 10-day look-back when chosen here.
                case R.id.rbtn_cycle_one_min:
                    cycle = 1;
                    realCycle = 1;
                    day = 10;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    Log.i("aaaaaaaaaaaaaaa", TimeUtil.getYesterdayTime(day) + "     " + TimeUtil.getMinTime(realCycle));
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_cycle_five_min://5分钟
                    cycle = 5;
                    realCycle = 5;
                    day = 10;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    mKChartView.showLoading();
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_cycle_fifteen_min:
                    cycle = 15;
                    realCycle = 15;
                    day = 15;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_cycle_half_hour:
                    cycle = 30;
                    realCycle = 30;
                    day = 30;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_cycle_one_hour:
                    cycle = 60;
                    realCycle = 60;
                    day = 60;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                // Daily bars use code 100 on the wire and in preferences, 1440 minutes for the
                // push gap check, and a 240-day look-back.
                case R.id.rbtn_cycle_day:
                    cycle = 100;
                    realCycle = 1440;
                    day = 240;
                    PreferenceUtils.setPrefInt(this, "cycle", cycle);
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    isLoadMore = false;
                    Log.i("history", TimeUtil.getYesterdayTime(day) + "                   " + "end: " + TimeUtil.getMinTime(realCycle));
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(currentExchange, currentTarget, currentInstrument, cycle, TimeUtil.getYesterdayTime(day), TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
            }
        });

        // Switches between the condition list and the quick-order panel, relabelling both the tab
        // text and the main button.
        toQuickOrderTextView.setOnClickListener(v -> {
            if (isQuickOrder) {
                setHideSoftKeyboard();
                // Checking buy fires the direction listener, which sets dir "1" and a red
                // background. The blue background set a few lines later comes after that, so it is
                // the one that stays.
                quickOrderBuyRadioButton.setChecked(true);
                toQuickOrderTextView.setText("快速下单");
                homeQuickOrderRelativeLayout.setVisibility(View.GONE);
                homeConditionsRecyclerView.setVisibility(View.VISIBLE);
                newConditionButton.setText("新条件单");
                newConditionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_blue));
            } else {
                // Entering quick mode shows the instrument's display name. The red button matches
                // the buy direction that onResume and the leaving branch both select.
                toQuickOrderTextView.setText("条件单");
                homeQuickOrderRelativeLayout.setVisibility(View.VISIBLE);
                homeConditionsRecyclerView.setVisibility(View.GONE);
                newConditionButton.setText("快速下单");
                newConditionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_red));
                quickOrderInstrumentTextView.setText(chineseContract);
            }
            // Flipped only after the branch, so the branch above tests the mode that was active
            // before the tap.
            isQuickOrder = !isQuickOrder;
        });

        // Sets the direction code and the matching button colour. The close side starts as "3";
        // the position reply or the picker may switch it to "4".
        quickOrderRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbtn_quick_order_buy:
                    dir = "1";
                    newConditionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_red));
                    quickOrderPingRadioButton.setText("平");
                    break;
                // The close button keeps whatever label the picker gave it. Buy and sell reset
                // that label to "平".
                case R.id.rbtn_quick_order_ping:
                    dir = "3";
                    newConditionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_yellow));
                    break;
                case R.id.rbtn_quick_order_sell:
                    dir = "2";
                    newConditionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_round_blue));
                    quickOrderPingRadioButton.setText("平");
                    break;
            }
        });

        // Every tap on the close button queries positions with aim "平仓". When both long and short
        // are held, the reply opens showPopWin to pick which side to close.
        quickOrderPingRadioButton.setOnClickListener(v -> {
            aim = "平仓";
            String account_id = PreferenceUtils.getPrefString(this, "account_id", "");
            byte[] sendData = QuickOrderBean.sendQuickOrderNum(new QuickOrderBean(account_id, contract));
            quickOrderBeanList.clear();
            socketService.sendData(sendData, Api.quickOrderNum);
        });

        // Shows the price keyboard in place of the hands keyboard. It also stops chart indicator
        // and scale gestures unless the chart is refreshing, and moves the bottom bar above the
        // keyboard.
        quickOrderPriceTypeEditText.setOnTouchListener((v, event) -> {
            if (!mKChartView.isRefreshing()) {
                mKChartView.setCanChangeIndicators(false);
                mKChartView.setScaleEnable(false);
            }
            quickOrderPriceTypeEditText.requestFocus();
            quickOrderPriceTypeEditText.setFocusableInTouchMode(true);
            quickOrderPriceTypeEditText.setFocusable(true);
            // Making the other field non-focusable ensures only one field takes keyboard input at
            // a time.
            quickOrderNumEditText.setFocusable(false);
            orderTypeKeyboardView.setEditText(quickOrderPriceTypeEditText);
            handsKeyboardRelativeLayout.setVisibility(View.GONE);
            aboveKeyboardRelativeLayout.setVisibility(View.VISIBLE);
            // Swaps the bottom bar's anchor from the parent bottom to the top of the keyboard
            // container. setHideSoftKeyboard applies the reverse rule change.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomRelativeLayout.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ABOVE, R.id.layout_above_keyboard);
            homeBottomRelativeLayout.setLayoutParams(params);
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // normally.
            return false;
        });

        hideSoftKeyboard.setOnClickListener(v -> setHideSoftKeyboard());
        // Suppresses the system soft keyboard so only the custom keyboards edit these fields.
        // setShowSoftInputOnFocus exists from API 21, so older devices null the input type
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            quickOrderPriceTypeEditText.setShowSoftInputOnFocus(false);
            quickOrderNumEditText.setShowSoftInputOnFocus(false);
        } else {
            quickOrderPriceTypeEditText.setInputType(InputType.TYPE_NULL);
            quickOrderNumEditText.setInputType(InputType.TYPE_NULL);
        }

        // Each preset button clears any typed price. The order button then keeps this orderType
        // rather than switching to "4". The hint shows which preset is active.
        marketPriceButton.setOnClickListener(v -> {
            orderType = "0";
            quickOrderPriceTypeEditText.setText("");
            quickOrderPriceTypeEditText.setHint("市价");
        });
        rivalPriceButton.setOnClickListener(v -> {
            orderType = "1";
            quickOrderPriceTypeEditText.setText("");
            quickOrderPriceTypeEditText.setHint("对手价");
        });
        queuingPriceButton.setOnClickListener(v -> {
            orderType = "2";
            quickOrderPriceTypeEditText.setText("");
            quickOrderPriceTypeEditText.setHint("排队价");
        });
        smartOrderPriceButton.setOnClickListener(v -> {
            orderType = "3";
            quickOrderPriceTypeEditText.setText("");
            quickOrderPriceTypeEditText.setHint("智能下单");
        });

        // Mirror of the price-field listener: it shows the hands keyboard, hides the price
        // keyboard, and anchors the bottom bar above layout_hands_keyboard.
        quickOrderNumEditText.setOnTouchListener((v, event) -> {
            if (!mKChartView.isRefreshing()) {
                mKChartView.setCanChangeIndicators(false);
                mKChartView.setScaleEnable(false);
            }
            quickOrderNumEditText.requestFocus();
            quickOrderNumEditText.setFocusable(true);
            quickOrderNumEditText.setFocusableInTouchMode(true);
            quickOrderPriceTypeEditText.setFocusable(false);
            handsKeyboardView.setEditText(quickOrderNumEditText);
            handsKeyboardRelativeLayout.setVisibility(View.VISIBLE);
            aboveKeyboardRelativeLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomRelativeLayout.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ABOVE, R.id.layout_hands_keyboard);
            homeBottomRelativeLayout.setLayoutParams(params);
            return false;
        });
        hideSoftHandsKeyboard.setOnClickListener(v -> setHideSoftKeyboard());
    }

    /**
     * Posts the saved phone as JSON to getAllOptional. A failure or a non-zero code leaves the
     * screen unchanged.
     */
    private void httpGetAllOptional() {
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        HashMap<String, Object> userHashMap = new HashMap<>();
        userHashMap.put("phone", phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(userHashMap));
        RetrofitFactory.getInstance()
                .API()
                .getAllOptional(body)
                .compose(setThread())
                .subscribe(new BaseObserver<GetAllOptionalBean>() {
                    @Override
                    protected void onSuccess(BaseBean<GetAllOptionalBean> baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            customizeOptionalList = baseBean.getResult().getInstruments();
                            // size becomes the number of price replies still awaited. The insPrice
                            // handler counts it down and opens OptionalActivity when it reaches 0.
                            size = customizeOptionalList.size();
                            if (size > 0) {
                                for (GetAllOptionalBean.InstrumentsBean bean : customizeOptionalList) {
                                    // Each instrument gets a placeholder with price 0, and a price
                                    // request goes out over the socket.
                                    priceChangeBeanList.
                                            add(new CurrentPriceBean.PriceChange(
                                                    bean.getInstrument(),
                                                    0,
                                                    0));
                                    socketService.sendData(CurrentPriceBean.sendCurrentPriceBean(
                                            new CurrentPriceBean(bean.getExchange()
                                                    , bean.getCode()
                                                    , bean.getInstrument())), Api.insPrice);
                                }
                            } else {
                                // An empty watchlist has no prices to wait for, so
                                // OptionalActivity opens at once with the empty lists.
                                Gson gson = new Gson();
                                String priceChangeBeanListJson = gson.toJson(priceChangeBeanList);
                                String customizeOptionalListJson = gson.toJson(customizeOptionalList);
                                Intent intent = new Intent(HomeActivity.this, OptionalActivity.class);
                                intent.putExtra("source", "home");
                                intent.putExtra("cycle", cycle);
                                intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                                intent.putExtra("customizeOptionalListJson", customizeOptionalListJson);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, 0);
                                // "自选返回" tells the next history reply for the current instrument
                                // to clear the chart before adding data.
                                aim = "自选返回";
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * Sets aim so the quickOrderResult reply is shown as a dialog. It then sends an order built
     * from contract, dir, num, price and orderType. price keeps its last typed value even when a
     * preset orderType is used.
     */
    private void quickOrder(String accountId) {
        aim = "快速下单";
        QuickOrderBean quickOrderBean = new QuickOrderBean(accountId, contract, dir, num, price, orderType);
        Log.i("QuickOrderBean", quickOrderBean.toString());
        byte[] sendData = QuickOrderBean.sendQuickOrderBean(quickOrderBean);
        socketService.sendData(sendData, Api.quickOrder);
    }

    /**
     * Runs on every return to this screen. It reloads the instrument from preferences and resets
     * the quick-order panel to buy at rival price. It also refreshes the default hands, clears the
     * chart, and requests fresh history.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "onResume");
        isBackground = false;
        currentExchange = PreferenceUtils.getPrefString(this, "currentExchange", "1");
        currentTarget = PreferenceUtils.getPrefString(this, "currentTarget", "rb");
        currentInstrument = PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101");

        contract = currentInstrument;
        Gson gson = new Gson();

        // Parses the dictionary saved in setUpData so instrument codes can be turned into display
        // names.
        List<DictionaryBean.DictionaryDataBean> list = gson.fromJson(
                dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
                }.getType());
        chineseContract = StringUtil.getChinese(contract, list);
        contractNameTextView.setText(StringUtil.getChinese(currentInstrument, list));

        quickOrderInstrumentTextView.setText(chineseContract);
        // Checking buy fires the direction listener, so dir returns to "1" each time the screen
        // resumes.
        quickOrderBuyRadioButton.setChecked(true);
        quickOrderPingRadioButton.setText("平");
        quickOrderPriceTypeEditText.setText("");
        orderType = "1";
        quickOrderBeanList.clear();
        // The default hands depend on exchange and code, so they are fetched again for the
        // instrument just loaded.
        httpGetSingleHand(currentExchange, currentTarget);

        quickOrderPriceTypeEditText.setHint("对手价");

        kHistoryBeanList.clear();
        kLineEntityList.clear();
        mAdapter.clearData();
        // Resets the chart's left-edge flag, which onLoadMoreBegin checks before asking for older
        // data.
        mKChartView.setLeft(false);
        Map<String, Object> map = new HashMap<>();
        map.put("exchange", currentExchange);
        map.put("target", currentTarget);
        map.put("instrument", currentInstrument);
        map.put("cycle", cycle);
        map.put("days", day);
        map.put("realCycle", realCycle);
        // The history query is posted as a sticky LocalEvent rather than sent here. Its JSON map
        // carries exchange, target, instrument, cycle, days and realCycle.
        EventBus.getDefault().postSticky(new LocalEvent(Api.KLineHistoryData, gson.toJson(map)));
    }

    /**
     * Posts phone, market and code as JSON to getSingleHandNum. On code 0 the returned sum becomes
     * defaultHand and fills the hands field; failures are ignored.
     */
    private void httpGetSingleHand(String exchange, String target) {
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        HashMap<String, Object> userHashMap = new HashMap<>();
        userHashMap.put("phone", phone);
        userHashMap.put("market", exchange);
        userHashMap.put("code", target);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(userHashMap));
        RetrofitFactory.getInstance()
                .API()
                .getSingleHandNum(body)
                .compose(setThread())
                .subscribe(new BaseObserver<SingleHandNumBean>() {
                    @Override
                    protected void onSuccess(BaseBean<SingleHandNumBean> baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            defaultHand = baseBean.getResult().getInstrument().getSum();
                            quickOrderNumEditText.setText(defaultHand + "");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Single dispatcher for socket replies, run on the main thread. Because it is sticky, the
     * latest sticky MessageEvent posted before registration is delivered as well. Each branch keys
     * on the header type and, where needed, on aim.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // A pushed candle is used only if it matches both the shown cycle and the shown
        // instrument.
        if (event.getHeadType() == Api.KLineData) {
            if (KLinePushBean.kLinePushBean(event.message).getCycle() == cycle
                    && KLinePushBean.kLinePushBean(event.message).getInstrument().equals(currentInstrument)
            ) {
                // A new bar starts when TimeUtil.getGapMinutes from startDate to the pushed date
                // equals realCycle. Then the candle is added and startDate moves to it. For
                // example, with realCycle 5, a gap of 5 adds a bar and a gap of 3 updates the last
                // bar.
                if (TimeUtil.getGapMinutes(startDate, KLinePushBean.kLinePushBean(event.message).getkLineEntity().Date) == realCycle) {
                    mAdapter.addHeaderData(KLinePushBean.kLinePushBean(event.message).getkLineEntity());
                    try {
                        startDate = TimeUtil.formatTime(mAdapter.getLastDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With an empty chart there is no last bar to update, so the push is dropped.
                    if (mAdapter.getCount() > 0) {
                        mAdapter.changeItem(mAdapter.getDatas().size() - 1, KLinePushBean.kLinePushBean(event.message).getkLineEntity());
                    }
                }
                // Each push in the foreground also asks for the current price. The request uses
                // exchange, target and instrument packed by ByteUtil into fields 1, 32 and 32
                // wide.
                if (!isBackground) {
                    byte[] sendBytes = ByteUtil.byteConcat(
                            ByteUtil.string2CharArray2ByteArray(currentExchange, 1),
                            ByteUtil.string2CharArray2ByteArray(currentTarget, 32),
                            ByteUtil.string2CharArray2ByteArray(currentInstrument, 32));
                    socketService.sendData(sendBytes, Api.insPrice);
                }
            }
        } else if (event.getHeadType() == Api.KLineHistoryData) {
            // Chunks for another instrument or cycle are ignored, so late replies for a cycle the
            // user has left never reach the chart.
            if (KHistoryBean.getKHistoryBean(event.message).getInstrument().equals(currentInstrument)
                    && KHistoryBean.getKHistoryBean(event.message).getCycle() == cycle) {
                Log.i("history", KHistoryBean.getKHistoryBean(event.message).toString());
                // First history reply after returning from the watchlist: chart data is cleared so
                // it does not mix with the previous instrument.
                if (aim.equals("自选返回")) {
                    aim = "";
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                }
                // Chunks build up here until the final one arrives.
                kHistoryMsgList.add(KHistoryBean.getKHistoryBean(event.message));
                // isEnd "1" marks the final chunk. Only then is the collected reply turned into
                // candles.
                if (KHistoryBean.getKHistoryBean(event.message).getIsEnd().equals("1")) {
                    // A final chunk with more than one candle counts as data. Otherwise the chart
                    // stops refreshing, day grows by one and a "no more data" toast appears.
                    if (KHistoryBean.getKHistoryBean(event.message).getSize() > 1) {
                        mKChartView.resetLoadMoreEnd();
                        kLineEntityList.clear();
                        // On a fresh load the old chunks and chart are discarded. When loading
                        // more, onLoadMoreBegin already cleared kHistoryBeanList, so only the
                        // older chunks are added and the chart keeps its data.
                        if (!isLoadMore) {
                            mAdapter.clearData();
                            kHistoryBeanList.clear();
                        }
                        kHistoryBeanList.addAll(kHistoryMsgList);
                        kHistoryMsgList.clear();
                        // Flattens the candles of every chunk with the shown cycle into
                        // kLineEntityList, in arrival order.
                        for (int i = 0; i < kHistoryBeanList.size(); i++) {
                            if (kHistoryBeanList.get(i).getCycle() == cycle) {
                                for (int j = 0; j < kHistoryBeanList.get(i).getSize(); j++) {
                                    kLineEntityList.add(kHistoryBeanList.get(i).getkLineEntityList().get(j));
                                }
                            }
                        }
                        // Five or fewer candles on a fresh load widens the window by one day and
                        // asks again. For example, day 10 becomes 11 and the request repeats,
                        // looping until more than five arrive.
                        if (kLineEntityList.size() <= 5 && !isLoadMore) {
                            day += 1;
                            socketService.sendData(KHistoryBean.sendKHistoryBean(
                                    new KHistoryBean(
                                            currentExchange,
                                            currentTarget,
                                            currentInstrument,
                                            cycle, TimeUtil.getYesterdayTime(day),
                                            TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                        } else {
                            mAdapter.addFooterData(kLineEntityList);
                            // Seeds startDate with the newest candle, so the next push can be
                            // classified as a new bar or an update.
                            startDate = mAdapter.getLastDate();
                            mKChartView.refreshComplete();
                            // Requests the current price using the exchange, target and instrument
                            // from the reply itself.
                            if (!isBackground) {
                                byte[] sendBytes = ByteUtil.byteConcat(
                                        ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getExchange(), 1),
                                        ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getTarget(), 32),
                                        ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getInstrument(), 32));
                                socketService.sendData(sendBytes, Api.insPrice);
                            }
                        }
                    } else {
                        mKChartView.refreshEnd();
                        day += 1;
                        Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (event.getHeadType() == Api.pushCon) {
            // Condition orders arrive one per message, keyed by customize_name. A repeated name
            // replaces the earlier entry instead of adding a duplicate.
            ConditionOrderBean conditionOrderBean = ConditionOrderBean.getConditionBean(event.message);
            boolean isAddItem = true;
            for (int i = 0; i < conditionOrderBeanList.size(); i++) {
                if (conditionOrderBean.getCustomize_name().equals(conditionOrderBeanList.get(i).getCustomize_name())) {
                    conditionOrderBeanList.set(i, conditionOrderBean);
                    isAddItem = false;
                }
            }
            if (isAddItem) {
                conditionOrderBeanList.add(conditionOrderBean);
            }
            Log.i("homeconditionOrderBeanList", conditionOrderBeanList.toString());
            // The final message of a batch, with isEnd "1", carries local_id, which is saved under
            // the preference "localId".
            if (conditionOrderBean.getIsEnd().equals("1")) {
                String localId = conditionOrderBean.getLocal_id();
                Log.i("localId", localId + "");
                PreferenceUtils.setPrefString(this, "localId", localId);
            }

            // When the batch was requested through "监控", the whole list goes to
            // ConditionOrderActivity as JSON along with position. A condition_size of 0 empties
            // the buffer first, so the final message is not passed on as an order.
            if (conditionOrderBean.getIsEnd().equals("1") && aim.equals("监控")) {
                if (conditionOrderBean.getCondition_size() == 0) {
                    conditionOrderBeanList.clear();
                }
                String conditionBeanListJson = new Gson().toJson(conditionOrderBeanList);
                Intent intent = new Intent(this, ConditionOrderActivity.class);
                intent.putExtra("conditionJson", conditionBeanListJson);
                intent.putExtra("position", position);
                startActivityForResult(intent, Api.addCon);
                aim = "";
                conditionOrderBeanList.clear();
            } else if (conditionOrderBean.getIsEnd().equals("1")
                    && conditionOrderBean.getCondition_size() != 0) {
                // Otherwise the home list shows only orders whose system_chain is "0", and the
                // buffer is emptied for the next batch.
                List<ConditionOrderBean> orderBeanList = new ArrayList<>();
                for (ConditionOrderBean orderBean : conditionOrderBeanList) {
                    if (orderBean.getSystem_chain().equals("0")) {
                        orderBeanList.add(orderBean);
                    }
                }
                homeConditionAdapter.setNewData(orderBeanList);
                conditionOrderBeanList.clear();
            } else if (conditionOrderBean.getIsEnd().equals("1")
                    && conditionOrderBean.getCondition_size() == 0) {
                // A batch of size 0 clears the home list.
                conditionOrderBeanList.clear();
                homeConditionAdapter.setNewData(conditionOrderBeanList);
            }
        } else if (event.getHeadType() == Api.insPrice) {
            // Only the first price entry of the reply is read.
            CurrentPriceBean.PriceChange priceChangeBean =
                    CurrentPriceBean.getCurrentPriceBean(event.message).getPriceChangeList().get(0);
            Log.i("CurrentPriceBean", "   priceChangeBean  : " + priceChangeBean.toString());
            // Watchlist mode: each placeholder still at price 0 takes the reply for its instrument
            // and counts size down.
            if (aim.equals("自选")) {
                Log.i("priceChanges自选", "   111111111111111111  ");
                List<CurrentPriceBean.PriceChange> priceChanges = new ArrayList<>(CurrentPriceBean.getCurrentPriceBean(event.message).getPriceChangeList());
                Log.i("priceChangesSize", priceChanges.get(0).toString());
                // waiting holds size from before this reply, so OptionalActivity opens only on the
                // reply that finishes the count. For example, with 3 instruments the third reply
                // takes size from 1 to 0 and opens it once; later replies see waiting 0.
                int waiting = size;
                for (int i = 0; i < priceChangeBeanList.size(); i++) {
                    //每个自选只计第一次回复：K线推送也在请求当前合约的价格
                    if (priceChanges.get(0).getInstrument()
                            .equals(priceChangeBeanList.get(i).getInstrument()) && priceChangeBeanList.get(i).getPrice() == 0) {
                        priceChangeBeanList.set(i, priceChanges.get(0));
                        size -= 1;
                    }
                }
                if (size == 0 && waiting > 0) {
                    Gson gson = new Gson();
                    String priceChangeBeanListJson = gson.toJson(priceChangeBeanList);
                    String customizeOptionalListJson = gson.toJson(customizeOptionalList);
                    Intent intent = new Intent(this, OptionalActivity.class);
                    intent.putExtra("source", "home");
                    intent.putExtra("cycle", cycle);
                    intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                    intent.putExtra("customizeOptionalListJson", customizeOptionalListJson);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, 0);
                    aim = "自选返回";
                }
            } else {
                if (priceChangeBean.getInstrument().equals(currentInstrument)) {
                    // Colour follows the sign of the change: red for up, blue for down, white for
                    // none. The change is shown as a percentage, and the price is formatted for
                    // the target.
                    int newPriceColor = 0;
                    if (priceChangeBean.getChange() > 0) {
                        newPriceColor = ContextCompat.getColor(this, R.color.chart_red);
                    } else if (priceChangeBean.getChange() < 0) {
                        newPriceColor = ContextCompat.getColor(this, R.color.chart_blue);
                    } else {
                        newPriceColor = ContextCompat.getColor(this, R.color.chart_white);
                    }
                    rangeTextView.setTextColor(newPriceColor);
                    newPriceTextView.setTextColor(newPriceColor);
                    rangeTextView.setText(MathUtil.doubleToPersent(priceChangeBean.getChange()));
                    newPrice = MathUtil.doubleToString(priceChangeBean.getPrice(), currentTarget);
                    newPriceTextView.setText(newPrice);
                }
            }
        } else if (event.getHeadType() == Api.quickOrderResult) {
            // Every order result starts a position refresh, so the hands labels and the close
            // button update even when aim has moved on. The position reply comes later and may
            // clear aim "快速下单", so the dialog below still sees it.
            String account_id = PreferenceUtils.getPrefString(this, "account_id", "");
            byte[] sendData = QuickOrderBean.sendQuickOrderNum(new QuickOrderBean(account_id, contract));
            quickOrderBeanList.clear();
            socketService.sendData(sendData, Api.quickOrderNum);
            if (aim.equals("快速下单")) {
                QuickOrderBean quickOrderBean = QuickOrderBean.getResult(event.message);
                // Code 101 leads to the success path, with a vibration and a dialog. Any other
                // code shows "委托失败！".
                if (quickOrderBean.getCode() == 101) {
                    String contentType = null;
                    switch (quickOrderBean.getDir()) {
                        case "1":
                            contentType = "多开";
                            break;
                        case "2":
                            contentType = "空开";
                            break;
                        case "3":
                            contentType = "平多";
                            break;
                        case "4":
                            contentType = "平空";
                            break;
                    }
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // A single 500 ms pulse with no initial delay. A repeat index of -1 plays it
                    // once.
                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 500, 0, 0}, -1));
                    // A close order larger than the holding gets a dialog saying that only maxNum
                    // hands will be closed. For example, num 5 against a held 3 reports 3.
                    if ((quickOrderBean.getDir().equals("3") || quickOrderBean.getDir().equals("4")) && num > maxNum) {
                        new DialogBuilder(this, R.layout.dialog_custom,
                                R.style.CustomDialog,
                                ResolutionUtil.dip2px(this, 238),
                                ResolutionUtil.dip2px(this, 120))
                                .setTitle(chineseContract + "  " + MathUtil.doubleToString(quickOrderBean.getPrice()) + "持仓仅" + maxNum + "手")
                                .setContent("将以" + maxNum + "手平仓")
                                .setCancelable(true)
                                .build().show();
                    } else {
                        new DialogBuilder(this, R.layout.dialog_custom,
                                R.style.CustomDialog,
                                ResolutionUtil.dip2px(this, 238),
                                ResolutionUtil.dip2px(this, 120))
                                .setTitle("委托成功")
                                .setContent(chineseContract + "  " + MathUtil.doubleToString(quickOrderBean.getPrice()) + contentType + "  " + quickOrderBean.getNum() + "手")
                                .setCancelable(true)
                                .build().show();
                    }
                } else {
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog,
                            ResolutionUtil.dip2px(this, 238),
                            ResolutionUtil.dip2px(this, 90))
                            .setTitle("委托失败！")
                            .setCancelable(true)
                            .build().show();
                }
            }
        } else if (event.getHeadType() == Api.quickOrderNum) {
            // A reply of any length other than two only replaces the list. Labels and the close
            // button change only for two entries.
            quickOrderBeanList = QuickOrderBean.getQuickOrderNum(event.message);
            if (quickOrderBeanList.size() == 2) {
                buyHandsTextView.setText("多头持仓" + quickOrderBeanList.get(0).getNum() + "手");
                sellHandsTextView.setText("空头持仓" + quickOrderBeanList.get(1).getNum() + "手");
                Log.i("quickOrderBeanList", quickOrderBeanList.toString());
                // After a login, the position reply triggers the condition-list request, which
                // refreshes the home rows.
                if (aim.equals("登录平仓")) {
                    aim = "";
                    socketService.sendData(new byte[0], Api.pushCon);
                }
                // If one side is empty, the close button adapts to whichever side is held. If both
                // sides are held it is simply enabled, and the side is chosen later in showPopWin.
                if (quickOrderBeanList.get(0).getNum() == 0
                        || quickOrderBeanList.get(1).getNum() == 0) {
                    // Only long is held: an already selected close becomes "3" (close long), and
                    // maxNum is the long holding.
                    if (quickOrderBeanList.get(0).getNum() != 0
                            && quickOrderBeanList.get(1).getNum() == 0) {
                        quickOrderPingRadioButton.setEnabled(true);
                        if (quickOrderPingRadioButton.isChecked()) {
                            dir = "3";
                        }
                        maxNum = quickOrderBeanList.get(0).getNum();
                        if (aim.equals("快速下单")) {
                            quickOrderPingRadioButton.setText("平");
                            aim = "";
                        }
                    } else if (quickOrderBeanList.get(0).getNum() == 0
                            && quickOrderBeanList.get(1).getNum() != 0) {
                        // Only short is held: an already selected close becomes "4" (close short),
                        // and maxNum is the short holding.
                        quickOrderPingRadioButton.setEnabled(true);
                        if (quickOrderPingRadioButton.isChecked()) {
                            dir = "4";
                        }
                        maxNum = quickOrderBeanList.get(1).getNum();
                        if (aim.equals("快速下单")) {
                            quickOrderPingRadioButton.setText("平");
                            aim = "";
                        }
                    } else {
                        // Nothing is held. After an order, buy is reselected, so the group
                        // listener sets dir back to "1" before the close button is disabled.
                        if (aim.equals("快速下单")) {
                            quickOrderBuyRadioButton.setChecked(true);
                            aim = "";
                        }
                        quickOrderPingRadioButton.setEnabled(false);
                    }
                } else {
                    // Both sides are held, so maxNum is set only when the user picks a side in
                    // showPopWin.
                    quickOrderPingRadioButton.setEnabled(true);
                    if (aim.equals("平仓")) {
                        showPopWin(quickOrderPingRadioButton);
                        aim = "";
                    }
                }
            }
        } else if (event.getHeadType() == Api.login) {
            // On login code 101, positions are queried for the instrument saved in preferences
            // rather than the field. aim "登录平仓" then chains the condition request.
            if (LoginBean.getLoginBeanData(event.message).getCode() == 101) {
                aim = "登录平仓";
                String account_id = PreferenceUtils.getPrefString(this, "account_id", "");
                String currentInstrument = PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101");
                byte[] sendData = QuickOrderBean.sendQuickOrderNum(new QuickOrderBean(account_id, currentInstrument));
                socketService.sendData(sendData, Api.quickOrderNum);
            }
        } else if (event.getHeadType() == Api.riskTriggered) {
            // A riskTriggered message raises a system notification.
            showNotification(this);
        }
    }

    /**
     * 选择平多平空
     */
    private void showPopWin(View anchor) {
        // Opens a picker above anchor, the same width as anchor, to choose closing long or short.
        // It is only reached from the position reply when both sides are held, so
        // quickOrderBeanList has two entries here.
        View contentView = getLayoutInflater().inflate(R.layout.pop_order_dir, null);
        // Measuring with UNSPECIFIED gives the content its natural height before the popup exists,
        // and that height is needed for the y position.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(contentView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        // y is the anchor's top minus the content height. For example, an anchor at y 1500 and
        // content 200 px tall puts the popup at 1300, just above the button.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, positions[0], positions[1] - popupWindow.getContentView().getMeasuredHeight());
        // Dims the rest of the window to 0.6 alpha, and the dismiss listener restores it to full.
        ScreenUtil.backgroundAlpha(0.6f, this);
        popupWindow.setOnDismissListener(() -> ScreenUtil.backgroundAlpha(1f, this));
        TextView pingDuoTextView = contentView.findViewById(R.id.tv_order_dir_ping_duo);
        TextView pingKongTextView = contentView.findViewById(R.id.tv_order_dir_ping_kong);
        // Picking a side sets dir and maxNum from the matching holding, and copies the chosen
        // label onto the close button.
        pingDuoTextView.setOnClickListener(v -> {
            dir = "3";
            maxNum = quickOrderBeanList.get(0).getNum();
            quickOrderPingRadioButton.setText(pingDuoTextView.getText());
            popupWindow.dismiss();
        });
        pingKongTextView.setOnClickListener(v -> {
            dir = "4";
            maxNum = quickOrderBeanList.get(1).getNum();
            quickOrderPingRadioButton.setText(pingKongTextView.getText());
            popupWindow.dismiss();
        });
    }

    /**
     * Runs before onResume on each start. It resets startDate to TimeUtil.getStartTime and,
     * without a logged-in account, empties the condition list. It then posts a non-sticky
     * LocalEvent asking for conditions.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startDate = TimeUtil.getStartTime();
        Log.i(TAG, "setUpDatastartDate: " + startDate);
        String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
        if (accountId.equals("")) {
            conditionOrderBeanList.clear();
            Log.i("conditionOrderBeanList", conditionOrderBeanList.toString());
            homeConditionAdapter.setNewData(conditionOrderBeanList);
            homeConditionAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new LocalEvent(Api.pushCon, ""));
    }

    /**
     * Binds to SocketService and also starts it, so the service keeps running after unbindService
     * in onDestroy. socketService is set only when the asynchronous onServiceConnected callback
     * runs.
     */
    @Override
    protected void bindService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) service;
                socketService = socketBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent connectIntent = new Intent(getApplicationContext(), SocketService.class);
        bindService(connectIntent, serviceConnection, BIND_AUTO_CREATE);
        startService(new Intent(getApplicationContext(), SocketService.class));
    }

    /**
     * Reads the instrument dictionary that onResume uses for display names, and starts the version
     * check.
     */
    @Override
    protected void setUpData() {
        dictionaryJson = PreferenceUtils.getPrefString(this, "dictionaryJson", "");
        httpGetApkVersion();
    }

    /**
     * Shows a side menu 141 dp wide and full height, dimming the window until it is dismissed.
     * Tapping an item opens the screen at that position in managerList.
     */
    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_manager, null);
        PopupWindow mPopupWindow =
                new PopupWindow(contentView, ResolutionUtil.dip2px(this, 141), ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        mPopupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_home, null, false), Gravity.END, 0, 500);
        mPopupWindow.setClippingEnabled(false);
        ScreenUtil.backgroundAlpha(0.6f, HomeActivity.this);
        List<String> managerList = new ArrayList<>();
        managerList.add("我的账号");
        managerList.add("报单方式");
        managerList.add("风控设置");
        managerList.add("自选管理");
        managerList.add("默认手数");
        managerList.add("版本说明");
        managerList.add("用户协议");
        managerList.add("隐私政策");
        managerList.add("问题反馈");
        RecyclerView rvManager = contentView.findViewById(R.id.rv_manager);
        ManagerAdapter managerAdapter = new ManagerAdapter(R.layout.item_rv_manager, managerList);
        rvManager.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
        rvManager.setAdapter(managerAdapter);
        managerAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnClickUtil.isFastClick()) {
                String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
                boolean isTradeTime = PreferenceUtils.getPrefBoolean(getApplicationContext(), "isTradeTime", true);
                Intent mIntent = new Intent();
                // position here is the click parameter, which hides the field of the same name.
                switch (position) {
                    case 0:
                        mIntent.setClass(this, AccountManageActivity.class);
                        startActivity(mIntent);
                        break;
                    case 1:
                        // Items 1 and 2 need trade time, read from the "isTradeTime" preference
                        // (default true), and a logged-in account.
                        if (!isTradeTime) {
                            Toast.makeText(this, "不在交易时间内", Toast.LENGTH_SHORT).show();
                        } else {
                            if (accountId.equals("")) {
                                Toast.makeText(HomeActivity.this, "您还没有登录交易账号", Toast.LENGTH_SHORT).show();
                                mIntent.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(mIntent);
                            } else {
                                mIntent.setClass(this, DeclarationActivity.class);
                                startActivity(mIntent);
                            }
                        }
                        break;
                    case 2:
                        if (!isTradeTime) {
                            Toast.makeText(this, "不在交易时间内", Toast.LENGTH_SHORT).show();
                        } else {
                            if (accountId.equals("")) {
                                Toast.makeText(HomeActivity.this, "您还没有登录交易账号", Toast.LENGTH_SHORT).show();
                                mIntent.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(mIntent);
                            } else {
                                mIntent.setClass(this, RiskManageActivity.class);
                                startActivity(mIntent);
                            }
                        }
                        break;
                    case 3:
                        mIntent.setClass(this, OptionalManageActivity.class);
                        startActivity(mIntent);
                        break;
                    case 4:
                        mIntent.setClass(this, DefaultHandsActivity.class);
                        startActivity(mIntent);
                        break;
                    case 5:
                        mIntent.setClass(this, VersionActivity.class);
                        startActivity(mIntent);
                        break;
                    case 6:
                        mIntent.setClass(this, PolicyActivity.class);
                        mIntent.putExtra("title", "用户协议");
                        mIntent.putExtra("url", "http://mgr.tradeapp.example/public/index/appdata/accountPolicy");
                        startActivity(mIntent);
                        break;
                    case 7:
                        mIntent.setClass(this, PolicyActivity.class);
                        mIntent.putExtra("title", "隐私政策");
                        mIntent.putExtra("url", "http://mgr.tradeapp.example/public/index/appdata/privatePolicy");
                        startActivity(mIntent);
                        break;
                    case 8:
                        mIntent.setClass(this, FeedbackActivity.class);
                        startActivity(mIntent);
                        break;
                }
            }
        });
        mPopupWindow.setOnDismissListener(() -> ScreenUtil.backgroundAlpha(1f, HomeActivity.this));
    }

    /**
     * 初始化图表等控件
     */
    private void initView() {
        // Connects the adapter to the chart and sets a 4 by 4 grid. It also adds a selection
        // logger and a handler that toggles the indicator.
        mKChartView.setAdapter(mAdapter);
        mKChartView.setDateTimeFormatter(new DateFormatter());
        mKChartView.setGridRows(4);
        mKChartView.setGridColumns(4);
        mKChartView.setOnSelectedChangedListener((view, o, index) -> {
            KLineEntity point = (KLineEntity) o;
            Log.i("onSelectedChanged", point.Date);
        });
        // Each indicator change moves to the next of MA and BOLL and wraps around: 0 goes to 1,
        // then 1 goes back to 0.
        mKChartView.setOnIndicatorsChangedListener(() -> {
            List<String> titleList = new ArrayList<>();
            titleList.add("MA");
            titleList.add("BOLL");
            if (indicatorsPosition == titleList.size() - 1) {
                indicatorsPosition = 0;
            } else {
                indicatorsPosition += 1;
            }
            mKChartView.setIndicators(titleList.get(indicatorsPosition));
            Log.i("mKChartViewIndicators", titleList.get(indicatorsPosition) + "");
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Shows the loading state and registers this activity as the chart's refresh listener. The
        // immediate onLoadMoreBegin call goes through the same non-empty-adapter and left-edge
        // guard as a later scroll.
        mKChartView.showLoading();
        mKChartView.setRefreshListener(this);
        //首次请求更早的历史数据
        onLoadMoreBegin(mKChartView);
        // Network and screen receivers are registered here and released in onDestroy.
        registerBroadcast();
    }

    @Override
    public void onLoadMoreBegin(KChartView chart) {
        // Runs on a new thread, and all chart state it uses is shared with the main thread.
        new Thread(() -> {
            Log.i("isLoadMore isLeft", chart.isLeft() + "");
            // Older data is requested only when the chart reports its left edge and already holds
            // candles.
            if (chart.isLeft() && mAdapter.getCount() != 0) {
                // Cleared so that only the older chunks are flattened when the reply ends.
                kHistoryBeanList.clear();
                if (mAdapter.getFirstDate() != null) {
                    // The window runs from 10 days to 1 day before the earliest candle, using
                    // TimeUtil.getSpecifiedDayBefore. Both ends are converted to integers with the
                    // pattern yyyy-MM-dd HH:mm:ss.
                    int startTime = TimeUtil.stringToInt(TimeUtil.getSpecifiedDayBefore(mAdapter.getFirstDate(), 10), "yyyy-MM-dd HH:mm:ss");
                    int endTime = TimeUtil.stringToInt(TimeUtil.getSpecifiedDayBefore(mAdapter.getFirstDate(), 1), "yyyy-MM-dd HH:mm:ss");
                    Log.i("scrollTime", "startTime:  " + startTime + "    endTime:      " + endTime);
                    socketService.sendData(KHistoryBean.sendKHistoryBean(
                            new KHistoryBean(currentExchange,
                                    currentTarget,
                                    currentInstrument,
                                    cycle, startTime,
                                    endTime)), Api.KLineHistoryData);
                    // Marks the next history reply as an extension, so the chart keeps its data
                    // and the retry for short results is skipped.
                    isLoadMore = true;
                }
            }
        }).start();
    }

    /**
     * Compares the installed versionCode with the latest code from the server and offers an update
     * only if the installed one is lower.
     */
    private void httpGetApkVersion() {
        RetrofitFactory.getInstance()
                .API()
                .getLastApkVersion()
                .compose(setThread())
                .subscribe(new BaseObserver<GetApkBean>() {
                    @Override
                    protected void onSuccess(BaseBean<GetApkBean> baseBean) throws Exception {
                        PackageManager packageManager = HomeActivity.this.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(HomeActivity.this.getPackageName(), 0);
                        int versionCode = packageInfo.versionCode;
                        if (versionCode < baseBean.getResult().getCode()) {
                            downloadUrl = baseBean.getResult().getUrl();
                            // The update is optional only when isforce is 0 and the installed code
                            // is at least forcecode. For example, installed 12, latest 15,
                            // forcecode 10 gives an optional update, while installed 9 forces it.
                            if (baseBean.getResult().getIsforce() == 0 && versionCode >= baseBean.getResult().getForcecode()) {
                                showNewVersionDialog(
                                        false,
                                        baseBean.getResult().getName(),
                                        baseBean.getResult().getTime(),
                                        baseBean.getResult().getExplaintcontext());
                            } else {
                                showNewVersionDialog(
                                        true,
                                        baseBean.getResult().getName(),
                                        baseBean.getResult().getTime(),
                                        baseBean.getResult().getExplaintcontext());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the case where both the request code and the result code equal Api.addCon.
        // The returned JSON list replaces the home rows, keeping those whose system_chain is "0".
        if (requestCode == Api.addCon && resultCode == Api.addCon) {
            aim = "";
            // This local list hides the field of the same name, so the pushCon buffer is not
            // touched here.
            List<ConditionOrderBean> conditionOrderBeanList = new Gson().fromJson(data.getStringExtra("conditionBeanListJson"), new TypeToken<List<ConditionOrderBean>>() {
            }.getType());
            List<ConditionOrderBean> orderBeanList = new ArrayList<>();
            for (ConditionOrderBean orderBean : conditionOrderBeanList) {
                if (orderBean.getSystem_chain().equals("0")) {
                    orderBeanList.add(orderBean);
                }
            }
            homeConditionAdapter.setNewData(orderBeanList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        unregisterBroadcast();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open custom keyboard. With no keyboard open, a
        // second press within 2000 ms finishes the activity.
        if (aboveKeyboardRelativeLayout.getVisibility() == View.VISIBLE
                || handsKeyboardRelativeLayout.getVisibility() == View.VISIBLE) {
            setHideSoftKeyboard();
        } else {
            // 获取本次按键时间
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;// 更新firstTime
            } else {//两次按键小于2秒时，退出应用
                finish();
            }
        }
    }

    private void registerBroadcast() {
        mNetworkBroadcastReceiverHelper = new NetworkBroadcastReceiverHelper(
                getApplicationContext(),
                new NetworkBroadcastReceiverHelper.OnNetworkStateChangedListener() {
                    @Override
                    public void onConnected() {
                        disconnectionTipsTextView.setVisibility(View.GONE);
                        Log.i("onConnected", "链接");
                    }

                    @Override
                    public void onDisConnected() {
                        // Losing the network shows the tip and drops all chart data. The next
                        // history reply then starts from an empty chart.
                        disconnectionTipsTextView.setVisibility(View.VISIBLE);
                        kLineEntityList.clear();
                        kHistoryBeanList.clear();
                        mAdapter.clearData();
                        Log.i("onConnected", "断开");
                    }
                }
        );
        mNetworkBroadcastReceiverHelper.register();
        mScreenBroadcastReceiverHelper = new ScreenBroadcastReceiverHelper(getApplicationContext(), new ScreenBroadcastReceiverHelper.OnScreenChangedListener() {
            @Override
            public void screenOn() {
                // Screen on resets isLoadMore, so the next history reply replaces the chart
                // instead of extending it.
                isLoadMore = false;
                Log.i("开屏", "开屏");
            }

            @Override
            public void screenOff() {
                // Screen off drops the chart data and resets the left-edge flag, so scrolling does
                // not request older data before new history arrives.
                kLineEntityList.clear();
                kHistoryBeanList.clear();
                mAdapter.clearData();
                mKChartView.setLeft(false);
                Log.i("息屏", "息屏");
            }
        });
        mScreenBroadcastReceiverHelper.register();
    }

    private void unregisterBroadcast() {
        mNetworkBroadcastReceiverHelper.unregister();
        mScreenBroadcastReceiverHelper.unregister();
    }

    /**
     * Closes whichever custom keyboard is open, anchors the bottom bar back to the parent bottom,
     * and re-enables chart gestures unless the chart is refreshing. It does nothing when neither
     * keyboard is showing.
     */
    private void setHideSoftKeyboard() {
        if (aboveKeyboardRelativeLayout.getVisibility() == View.VISIBLE) {
            aboveKeyboardRelativeLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomRelativeLayout.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            homeBottomRelativeLayout.setLayoutParams(params);
            if (!mKChartView.isRefreshing()) {
                mKChartView.setCanChangeIndicators(true);
                mKChartView.setScaleEnable(true);
            }
        }
        if (handsKeyboardRelativeLayout.getVisibility() == View.VISIBLE) {
            handsKeyboardRelativeLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomRelativeLayout.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            homeBottomRelativeLayout.setLayoutParams(params);
            if (!mKChartView.isRefreshing()) {
                mKChartView.setCanChangeIndicators(true);
                mKChartView.setScaleEnable(true);
            }
        }
    }

    /**
     * Posts the risk notice. From Android O it first creates the "default" channel; creating a
     * channel that already exists is allowed.
     */
    private static void showNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            String channelName = "Primary Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }


        builder.setContentTitle("触发风控")
                .setContentText("您的交易账号已触发风控，请注意投资风险！")
                .setSmallIcon(R.mipmap.app_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_launcher))
                .setWhen(System.currentTimeMillis());


        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 makes a repeated risk notice replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notification);
    }

    /**
     * Fills the dialog with version name, time and notes. A forced update hides the wait button,
     * leaving update as the only button. Update downloads from downloadUrl to a fixed file name
     * through DownloadUtils and closes the dialog.
     */
    private void showNewVersionDialog(boolean isForce, String name, String time, String content) {
        NewVersionDialog dialog = new NewVersionDialog(this);
        TextView timeTextView = dialog.findViewById(R.id.tv_new_version_dialog_time);
        TextView contentTextView = dialog.findViewById(R.id.tv_new_version_dialog_content);
        TextView waitTextView = dialog.findViewById(R.id.tv_agreement_dialog_wait);
        TextView updateTextView = dialog.findViewById(R.id.tv_agreement_dialog_update);
        // The dialog is shown before its text and window size are set, and those settings are
        // applied to the visible dialog.
        dialog.show();
        timeTextView.setText("版本：" + name + "\n时间：" + time);
        contentTextView.setText("更新说明：\n" + content);
        if (isForce) {
            waitTextView.setVisibility(View.GONE);
        }
        //获取对话框当前的参数值
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The screen size comes from the default display. For example, a screen 1080 px wide gives
        // (int)(1080 * 0.66) = 712 px for the dialog.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        //宽度为屏幕的0.66倍
        attributes.width = (int) (size.x * 0.66);
        dialog.getWindow().setAttributes(attributes);
        waitTextView.setOnClickListener(v -> dialog.dismiss());
        updateTextView.setOnClickListener(v -> {
            new DownloadUtils(HomeActivity.this).downloadAPK(
                    downloadUrl,
                    "tiaojiandan.apk");
            dialog.dismiss();
        });
    }
}
