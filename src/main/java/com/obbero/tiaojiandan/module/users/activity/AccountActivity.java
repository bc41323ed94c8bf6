/*
 * Shows a trading account screen: balance, available funds, risk ratio and realised profit at the
 * top, and below them a list that switches between open positions, working orders and trades.
 * Every request goes out through the bound SocketService as a byte body plus an Api header type.
 * Every reply comes back as a MessageEvent on the main thread, and onMessageEvent handles it
 * according to that header. Position rows lead to price subscriptions and price snapshot requests,
 * and the replies to those, together with later K-line pushes, become per-position and total
 * floating profit. Row buttons open confirmation dialogs that send close, reverse, price-change,
 * chase and cancel requests; a reverse is a close, followed by an open that is sent only after the
 * close reports code 101.
 */
package com.obbero.tiaojiandan.module.users.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.api.Constant;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.condition.activity.NewConditionOrderActivity;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.home.bean.KLinePushBean;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.users.adapter.OrderAdapter;
import com.obbero.tiaojiandan.module.users.adapter.PosAdapter;
import com.obbero.tiaojiandan.module.users.adapter.TradeAdapter;
import com.obbero.tiaojiandan.module.users.bean.AccountBean;
import com.obbero.tiaojiandan.module.users.bean.LogoutBean;
import com.obbero.tiaojiandan.module.users.bean.OrderBean;
import com.obbero.tiaojiandan.module.users.bean.PosBean;
import com.obbero.tiaojiandan.module.users.bean.TradeBean;
import com.obbero.tiaojiandan.net.socket.bean.LocalEvent;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.StringUtil;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.view.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The click handlers and several event branches call socketService directly. It is assigned only
 * in onServiceConnected, so all of them assume the binding made in bindService has already
 * completed.
 */
public class AccountActivity extends BaseActivity {
    @BindView(R.id.toolbar_account)
    Toolbar accountToolbar;
    @BindView(R.id.rv_account)
    RecyclerView accountRecyclerView;
    @BindView(R.id.tv_account_id)
    TextView accountIdTextView;
    @BindView(R.id.tv_account_balance)
    TextView accountBalanceTextView;
    @BindView(R.id.tv_account_available)
    TextView accountAvailableTextView;
    @BindView(R.id.tv_account_risk)
    TextView accountRiskTextView;
    @BindView(R.id.tv_account_profit)
    TextView accountProfitTextView;
    @BindView(R.id.tv_account_close_profit)
    TextView accountCloseProfitTextView;
    @BindView(R.id.rg_account)
    RadioGroup accountRadioGroup;
    @BindView(R.id.tv_account_price_title)
    TextView accountPriceTitleTextView;
    @BindView(R.id.tv_account_end_title)
    TextView accountEndTitleTextView;
    @BindView(R.id.tv_cancel_order)
    TextView cancelOrderTextView;
    @BindView(R.id.tv_logout)
    TextView logoutTextView;
    @BindView(R.id.layout_progress_account)
    RelativeLayout progressRelativeLayout;
    /**
     * Selected tab: 0 is positions, 1 is orders, 2 is trades. Order and trade pushes are applied
     * only while their tab is selected, but position pushes are applied whichever tab is shown.
     */
    int currentList = 0;
    /**
     * These lists back the three adapters below. Each tab refreshes by editing its list and then
     * calling notifyDataSetChanged on the matching adapter.
     */
    List<PosBean> posBeanList = new ArrayList<>();
    List<OrderBean> orderBeanList = new ArrayList<>();
    List<TradeBean> tradeBeanList = new ArrayList<>();
    List<CurrentPriceBean.PriceChange> priceChangeBeanList = new ArrayList<>();
    PosAdapter posAdapter = new PosAdapter(R.layout.item_account_pos, posBeanList, this);
    OrderAdapter orderAdapter = new OrderAdapter(R.layout.item_account_pos, orderBeanList, this);
    TradeAdapter tradeAdapter = new TradeAdapter(R.layout.item_account_pos, tradeBeanList, this);
    /**
     * Kept in a field so that onDestroy can unbind the same connection that bindService created.
     */
    private ServiceConnection serviceConnection;
    LinearLayoutManager linearLayoutManager;
    public SocketService socketService;
    /**
     * contract, dir, chineseContract, price, maxVolume, exchange and target describe the row
     * tapped most recently in either list. Dialog lambdas and the quick order result branch read
     * them later, so a newer tap replaces what a pending reverse will use.
     */
    private String contract;
    private String dir;
    private String chineseContract;
    private double price;
    /**
     * Volume of the tapped row. A full close, a reverse and the opening leg of a reverse send this
     * many lots, and a partial close accepts only counts from 1 up to it.
     */
    private int maxVolume;
    private String exchange;
    private String target;
    /**
     * Count of price snapshot replies still expected. It is set to the list size when a position
     * push has isEnd "1" and drops by one for each Api.insPrice reply; the total profit is drawn
     * only when it reaches 0.
     */
    private int posSize;
    private String account;
    /**
     * Lot count typed into the partial close dialog; it is 0 when the field is empty.
     */
    private int num;
    /**
     * Direction codes picked from the position side. For a long position "3" closes it and "2"
     * opens the opposite side; for a short position they are "4" and "1".
     */
    private String backhandOpenDir;
    private String backhandCloseDir;
    /**
     * Set to true just before the closing leg of a reverse is sent, and set to false for a plain
     * close. The Api.quickOrderResult branch reads it to decide whether a result sends the opening
     * leg or shows a result dialog.
     */
    boolean isBackhand;
    /**
     * JSON of the contract dictionary, read in setUpData. dictionaryList is passed to
     * StringUtil.getChinese to turn a contract code into the name shown in dialogs.
     */
    String dictionaryJson ;
    List<DictionaryBean. DictionaryDataBean>dictionaryList;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_account;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * onMessageEvent only receives events while this activity is registered with EventBus;
     * onDestroy unregisters it.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(accountToolbar, this);
        // Leaving through the toolbar subscribes again to market data for the instrument saved
        // under currentExchange, currentTarget and currentInstrument, and then finishes. The
        // values are converted with widths 1, 32 and 32, and the defaults shown are used when
        // nothing is saved.
        accountToolbar.setNavigationOnClickListener(v -> {
            overridePendingTransition(0, 0);
            byte[] bytes = ByteUtil.byteConcat(ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(this, "currentExchange", "1"), 1),
                    ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(this, "currentTarget", "rb"), 32),
                    ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101"), 32));
            socketService.sendData(bytes, Api.subMarketData);
            finish();
            Log.i("acccccccccc", PreferenceUtils.getPrefString(this, "account_id", ""));
        });
        // Sends the saved account_id, converted with length 64, under Api.logout. The screen does
        // not change here; it leaves only when the Api.logout reply carries code 1.
        logoutTextView.setOnClickListener(v -> {
            byte[] logout = ByteUtil.string2CharArray2ByteArray(PreferenceUtils.getPrefString(this,"account_id",""),64);
            socketService.sendData(logout,Api.logout);
        });
        // Changing tabs sets currentList, swaps the two column titles, empties that tab's list and
        // sends an empty request for its data. The rows then arrive one push at a time in
        // onMessageEvent, which adds them.
        accountRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbtn_position_list:
                    currentList = 0;
                    accountPriceTitleTextView.setText("持仓价");
                    accountEndTitleTextView.setText("盈亏");
                    posBeanList.clear();
                    socketService.sendData(new byte[0], Api.posPush);
                    accountRecyclerView.setAdapter(posAdapter);
                    posAdapter.notifyDataSetChanged();
                    break;
                case R.id.rbtn_delegation_record:
                    currentList = 1;
                    accountPriceTitleTextView.setText("委托价");
                    accountEndTitleTextView.setText("时间");
                    orderBeanList.clear();
                    socketService.sendData(new byte[0], Api.orderPush);
                    accountRecyclerView.setAdapter(orderAdapter);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case R.id.rbtn_closing_record:
                    currentList = 2;
                    accountPriceTitleTextView.setText("成交价");
                    accountEndTitleTextView.setText("时间");
                    tradeBeanList.clear();
                    socketService.sendData(new byte[0], Api.trPush);
                    accountRecyclerView.setAdapter(tradeAdapter);
                    tradeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        });
        // Makes the tapped row the only selected one. If it was not selected, every other row is
        // cleared first; tapping a selected row clears it. The whole list is redrawn so the
        // earlier selection also disappears.
        posAdapter.setOnItemClickListener((adapter, view, position) -> {
            accountRecyclerView.smoothScrollToPosition(position);
            if (!posBeanList.get(position).isSelect()) {
                for (PosBean posBean : posBeanList) {
                    posBean.setSelect(false);
                }
                posBeanList.get(position).setSelect(true);
            } else {
                posBeanList.get(position).setSelect(false);
            }
            posAdapter.notifyDataSetChanged();
        });
        // Buttons inside a position row. The row's instrument, exchange, target, price and volume
        // are first copied into fields, and long_short is turned into a display direction and the
        // two direction codes. A long_short other than "0" or "1" leaves dir and both codes as the
        // previous tap set them.
        posAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The account is read from the header TextView, which shows whatever the last account
            // push or initAccountInfo wrote there.
            account = accountIdTextView.getText().toString();
            contract = posBeanList.get(position).getInstrument();
            exchange = posBeanList.get(position).getExchange();
            target = posBeanList.get(position).getTarget();
            chineseContract = StringUtil.getChinese(contract,dictionaryList);
            price = posBeanList.get(position).getPrice();
            maxVolume =posBeanList.get(position).getVolume();
            String direction = posBeanList.get(position).getLong_short();
            switch (direction) {
                case "0"://多头
                    dir = "多头";
                    backhandCloseDir = "3";//平多
                    backhandOpenDir = "2";//空开
                    break;
                case "1"://空头
                    dir = "空头";
                    backhandCloseDir = "4";//平空
                    backhandOpenDir = "1";//多开
                    break;
                default:
                    break;
            }
            switch (view.getId()) {
                // Full close sends one quick order for the whole volume using the closing code.
                // Example: a long position of 5 lots sends direction "3" with volume 5. Clearing
                // isBackhand makes the result show a dialog instead of opening a new position.
                case R.id.btn_all_ping:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 140))
                            .setTitle(chineseContract+"  "+ MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setContent("全平")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setSureClickListener(v -> {
                                isBackhand = false;
                                QuickOrderBean quickOrderBean = new QuickOrderBean(account, contract, backhandCloseDir, maxVolume, 0, "1");
                                socketService.sendData(QuickOrderBean.sendQuickOrderBean(quickOrderBean), Api.quickOrder);
                            })
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                // Partial close reads a lot count from a numeric field. With maxVolume 5, input 3
                // sends a closing order for 3 lots, and input 0 or 6 shows the wrong-lots dialog.
                // An empty field only sets num to 0 and sends nothing.
                case R.id.btn_ping_part:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 285), ResolutionUtil.dip2px(this, 150))
                            .setMessage(chineseContract+"  "+ MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setInputType(InputType.TYPE_CLASS_NUMBER)
                            .setOnBindEditTextClickListener(edt_text -> {
                                if (edt_text.getText().toString().equals("")) {
                                    num = 0;
                                } else {
                                    num = Integer.parseInt(edt_text.getText().toString());
                                    if (num > 0 && num <= maxVolume) {
                                        isBackhand = false;
                                        QuickOrderBean quickOrderBean = new QuickOrderBean(account, contract, backhandCloseDir, num, 0, "1");
                                        socketService.sendData(QuickOrderBean.sendQuickOrderBean(quickOrderBean), Api.quickOrder);
                                    } else {
                                        new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                                                .setTitle("手数有误！")
                                                .setCancelable(true)
                                                .build()
                                                .show();
                                    }
                                }
                            })
                            .setHint("平仓手数")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                // The reverse sends only the closing leg here, for the full volume, with
                // isBackhand set. The opening leg, in the opposite direction and for the same
                // maxVolume, is sent from the Api.quickOrderResult branch after this close reports
                // code 101.
                case R.id.btn_backhand:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 150))
                            .setTitle(chineseContract+"  "+ MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setContent("反手")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setSureClickListener(v -> {
                                isBackhand = true;
                                QuickOrderBean quickOrderBean = new QuickOrderBean(account, contract, backhandCloseDir, maxVolume, 0, "1");
                                socketService.sendData(QuickOrderBean.sendQuickOrderBean(quickOrderBean), Api.quickOrder);
                            })
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                // Condition close opens NewConditionOrderActivity with source "account" and the
                // closing direction code, so the condition order starts from this position's
                // contract, exchange, target, price and volume.
                case R.id.btn_ping_condition:
                    Intent intent = new Intent(this, NewConditionOrderActivity.class);
                    intent.putExtra("source", "account");
                    intent.putExtra("account", account);
                    intent.putExtra("instrument", contract);
                    intent.putExtra("exchange", exchange);
                    intent.putExtra("target", target);
                    intent.putExtra("price", price);
                    intent.putExtra("volume", maxVolume);
                    intent.putExtra("direction", backhandCloseDir);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        });
        // Same one-selected-row toggle as the position list, applied to orders.
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            accountRecyclerView.smoothScrollToPosition(position);
            if (!orderBeanList.get(position).isSelect()) {
                for (OrderBean orderBean : orderBeanList) {
                    orderBean.setSelect(false);
                }
                orderBeanList.get(position).setSelect(true);
            } else {
                orderBeanList.get(position).setSelect(false);
            }
            orderAdapter.notifyDataSetChanged();
        });
        // Buttons inside an order row. This handler overwrites contract, chineseContract, price
        // and maxVolume but leaves account, exchange and target as the last position tap set them.
        // buy_sell "0" with offset "0" means 多开 and with any other offset 平空; buy_sell "1" gives
        // 空开 or 平多. Any other buy_sell keeps dir from the previous tap.
        orderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            contract = orderBeanList.get(position).getInstrument();
            chineseContract =StringUtil.getChinese(contract,dictionaryList);
            price = orderBeanList.get(position).getPrice();
            maxVolume = orderBeanList.get(position).getVolume();
            if (orderBeanList.get(position).getBuy_sell().equals("0")) {
                if (orderBeanList.get(position).getOffset().equals("0")) {
                    dir = "多开";
                } else {
                    dir = "平空";
                }
            } else if (orderBeanList.get(position).getBuy_sell().equals("1")) {
                if (orderBeanList.get(position).getOffset().equals("0")) {
                    dir = "空开";
                } else {
                    dir = "平多";
                }
            }
            switch (view.getId()) {
                case R.id.btn_price_change:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 285), ResolutionUtil.dip2px(this, 150))
                            .setMessage(chineseContract+"  "+ MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .setOnBindEditTextClickListener(edt_text -> {
                                // An empty price, or a lone decimal point, is rejected. Otherwise
                                // the new price goes out with orderRef and orderSysID to identify
                                // the order, and decimal input is allowed.
                                if (edt_text.getText().toString().equals("") || edt_text.getText().toString().equals(".")) {
                                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                                            .setTitle("输入价格不得为空")
                                            .setCancelable(true)
                                            .build()
                                            .show();
                                } else {
                                    // Example: input "3850.5" is sent as the price 3850.5. Only
                                    // the empty string and a lone "." are screened out before
                                    // parsing.
                                    double newprice = Double.valueOf(edt_text.getText().toString());
                                    byte[] orderBody = OrderBean.sendChangePriceOrder(new OrderBean(orderBeanList.get(position).getOrderRef(), orderBeanList.get(position).getOrderSysID(), newprice));
                                    socketService.sendData(orderBody, Api.changePrice);
                                }
                            })
                            .setHint("请输入新的委托价")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                // Chase and cancel build the same body, made only of orderRef and orderSysID. Only
                // the header, Api.oppoFollow or Api.cancelOrder, tells the two requests apart.
                case R.id.btn_consideration_pursuit:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 150))
                            .setTitle(chineseContract+"  "+ MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setContent("对价追")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setSureClickListener(v -> {
                                byte[] orderBody = OrderBean.sendOrder(new OrderBean(orderBeanList.get(position).getOrderRef(), orderBeanList.get(position).getOrderSysID()));
                                socketService.sendData(orderBody, Api.oppoFollow);
                            })
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                case R.id.btn_kill_order:
                    new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 150))
                            .setTitle(chineseContract+"  "+MathUtil.doubleToString(price)+dir+"  "+maxVolume+"手")
                            .setContent("撤单")
                            .setSureText("确定")
                            .setCancelText("取消")
                            .setSureClickListener(v -> {
                                byte[] orderBody = OrderBean.sendOrder(new OrderBean(orderBeanList.get(position).getOrderRef(), orderBeanList.get(position).getOrderSysID()));
                                socketService.sendData(orderBody, Api.cancelOrder);
                            })
                            .setCancelClickListener(v -> {
                            })
                            .setCancelable(true)
                            .build()
                            .show();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Runs on the main thread, so views are changed directly. Each branch handles one Api header
     * type, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Starts as true, meaning the push matched no existing row. The position and order
        // branches set it to false when they update a row in place, which stops the push from also
        // being inserted.
        boolean isPosInstrument = true;
        // A push with zero volume empties the whole position list. Otherwise the list is searched
        // from the end for a row with the same instrument and long_short, and that row is
        // replaced. Walking backwards keeps the indexes of rows not yet visited valid if one is
        // removed.
        if (messageEvent.getHeadType() == Api.posPush) {
            PosBean posBean = PosBean.getPosBeanData(messageEvent.message);
            Log.i(TAG + "Api.posPush", posBean.toString());
            if (posBean.getVolume() == 0) {
                posBeanList.clear();
                posAdapter.notifyDataSetChanged();
            } else if (posBeanList.size() > 0) {
                for (int i = posBeanList.size() - 1; i >= 0; i--) {
                    if (posBean.getInstrument().equals(posBeanList.get(i).getInstrument()) && posBean.getLong_short().equals(posBeanList.get(i).getLong_short()) && posBean.getVolume() != 0) {//当合约和持仓类型都一样且手数不为零时
                        posBeanList.set(i, posBean);
                        isPosInstrument = false;
                    } else if (posBean.getInstrument().equals(posBeanList.get(i).getInstrument()) && posBean.getLong_short().equals(posBeanList.get(i).getLong_short()) && posBean.getVolume() == 0) {
                        posBeanList.remove(i);
                        isPosInstrument = false;
                    }
                }
            }
            // A new position with lots is inserted at the top, and its market data is subscribed
            // through Api.subMarketData so that later K-line pushes can update its profit.
            if (isPosInstrument && posBean.getVolume() != 0) {
                posBeanList.add(0, posBean);//posBeanList刷新
                String posExchange = posBean.getExchange();
                String posTarget = posBean.getTarget();
                String posInstrument = posBean.getInstrument();
                byte[] priceBody = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(posExchange, posTarget, posInstrument));
                socketService.sendData(priceBody, Api.subMarketData);
            }
            // isEnd "1" marks the last push of a batch. posSize is then set to the list size and
            // one price snapshot request goes out per position. Example: 3 positions send 3
            // Api.insPrice requests and set posSize to 3.
            if (posBean.getIsEnd().equals("1")) {
                posSize = posBeanList.size();
                for (PosBean listedPosBean : posBeanList) {
                    Log.i(TAG + "posBeanList", posBeanList.toString());
                    String posExchange = listedPosBean.getExchange();
                    String posTarget = listedPosBean.getTarget();
                    String posInstrument = listedPosBean.getInstrument();
                    byte[] priceBody = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(posExchange, posTarget, posInstrument));
                    socketService.sendData(priceBody, Api.insPrice);
                }
            }
        } else if (messageEvent.getHeadType() == Api.orderPush) {
            // Order pushes are matched on orderRef; a match replaces that row. An unmatched order
            // is added at the top, unless its volume is 0.
            if (currentList == 1) {
                OrderBean orderBean = OrderBean.getOrderBeanData(messageEvent.message);
                Log.i("orderBeanList1234", orderBean.toString());
                if (orderBeanList.size() > 0) {
                    for (int i = orderBeanList.size() - 1; i >= 0; i--) {
                        if (orderBean.getOrderRef() == orderBeanList.get(i).getOrderRef()) {
                            orderBeanList.set(i, orderBean);
                            isPosInstrument = false;
                        }
                    }
                }
                if (isPosInstrument && orderBean.getVolume() != 0) {
                    orderBeanList.add(0, orderBean);//委托列表刷新
                }
                orderAdapter.notifyDataSetChanged();
            }
        } else if (messageEvent.getHeadType() == Api.trPush) {
            // Trades are always added at the top without any check against existing rows, so each
            // push adds one row.
            if (currentList == 2) {
                TradeBean tradeBean = TradeBean.getTradeBeanData(messageEvent.message);
                Log.i("orderBeanList1234", tradeBean.toString());
                tradeBeanList.add(0, TradeBean.getTradeBeanData(messageEvent.message));//成交列表刷新
                tradeAdapter.notifyDataSetChanged();
            }
        } else if (messageEvent.getHeadType() == Api.insPrice) {
            Log.i(TAG + "CurrentPriceBean", CurrentPriceBean.getCurrentPriceBean(messageEvent.message).toString());
            List<CurrentPriceBean.PriceChange> priceChangeList = CurrentPriceBean.getCurrentPriceBean(messageEvent.message).getPriceChangeList();
            posSize--;
            double posProfit = 0;
            for (int i = 0; i < posBeanList.size(); i++) {
                if (posBeanList.get(i).getInstrument().equals(priceChangeList.get(0).getInstrument())) {
                    int volume = posBeanList.get(i).getVolume();//手数
                    int unit = PreferenceUtils.getPrefInt(this, posBeanList.get(i).getTarget(), 0);//单位
                    if (unit == 0) {
                        Toast.makeText(this, "合约：" + posBeanList.get(i).getInstrument() + " 的报价单位不存在，请联系客服", Toast.LENGTH_LONG).show();
                    }
                    double new_price = priceChangeList.get(0).getPrice();//最新价
                    double pos_price = posBeanList.get(i).getPrice();//持仓价
                    int decimalPrecision = 0;
                    // Decimal places come from whichever Constant list contains the target,
                    // checked in the order 1, 2, 3; a target in none of them is formatted with 0
                    // decimals.
                    if (Constant.xsflag1list.contains(posBeanList.get(i).getTarget())) {
                        decimalPrecision = 1;
                    } else if (Constant.xsflag2list.contains(posBeanList.get(i).getTarget())) {
                        decimalPrecision = 2;
                    } else if (Constant.xsflag3list.contains(posBeanList.get(i).getTarget())) {
                        decimalPrecision = 3;
                    }
                    if (posBeanList.get(i).getLong_short().equals("0")) {//多头
                        // Example: long, held at 3750, latest 3800, 2 lots, unit 10, gives
                        // (3800-3750)*2*10 = 1000. The same numbers for a short give
                        // (3750-3800)*2*10 = -1000.
                        posProfit = (new_price - pos_price) * volume * unit;
                        Log.i("profit", "new_price:   " + new_price + "  pos_price : " + pos_price);
                        Log.i("profit", "volume:   " + volume + "  unit : " + unit);
                        Log.i("profit", "profitnew_price1111:   " + posProfit);
                    } else if (posBeanList.get(i).getLong_short().equals("1")) {//空头
                        posProfit = (pos_price - new_price) * volume * unit;
                    }
                    posBeanList.get(i).setProfit(MathUtil.formatDouble(posProfit, decimalPrecision));
                }
            }
            // The total is drawn only after the last expected snapshot reply, when the countdown
            // reaches 0. It is shown red when positive, blue when negative and white when zero.
            if (posSize == 0) {
                double totalProfit = 0;
                for (int i = 0; i < posBeanList.size(); i++) {
                    totalProfit += posBeanList.get(i).getProfit();
                }
                if (totalProfit > 0) {
                    accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_red));
                } else if (totalProfit < 0) {
                    accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_blue));
                } else if (totalProfit == 0) {
                    accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_white));
                }
                accountProfitTextView.setText(MathUtil.doubleToString(totalProfit));
                posAdapter.notifyDataSetChanged();
            }
        } else if (messageEvent.getHeadType() == Api.KLineData) {
            // K-line push: only pushes with cycle 1 for an instrument that is held recompute that
            // row, and the decimal places come from the push's target. The total adds up every
            // row's stored profit, so rows for other instruments count with their last value, and
            // the header is rewritten on every K-line push.
            KLinePushBean kLinePushBean = KLinePushBean.kLinePushBean(messageEvent.message);
            double totalProfit = 0;
            double posProfit = 0;
            for (int i = 0; i < posBeanList.size(); i++) {
                if (kLinePushBean.getInstrument().equals(posBeanList.get(i).getInstrument()) && kLinePushBean.getCycle() == 1) {
                    int volume = posBeanList.get(i).getVolume();//手数
                    int unit = PreferenceUtils.getPrefInt(this, posBeanList.get(i).getTarget(), 0);//单位
                    if (unit == 0) {
                        Toast.makeText(this, "合约：" + posBeanList.get(i).getInstrument() + " 的报价单位不存在，请联系客服", Toast.LENGTH_LONG).show();
                    }
                    double new_price = kLinePushBean.getkLineEntity().getClosePrice();//最新价
                    double pos_price = posBeanList.get(i).getPrice();//持仓价
                    int decimalPrecision = 0;
                    if (Constant.xsflag1list.contains(kLinePushBean.getTarget())) {
                        decimalPrecision = 1;
                    } else if (Constant.xsflag2list.contains(kLinePushBean.getTarget())) {
                        decimalPrecision = 2;
                    } else if (Constant.xsflag3list.contains(kLinePushBean.getTarget())) {
                        decimalPrecision = 3;
                    }
                    if (posBeanList.get(i).getLong_short().equals("0")) {//多头
                        posProfit = (new_price - pos_price) * volume * unit;
                    } else if (posBeanList.get(i).getLong_short().equals("1")) {//空头
                        posProfit = (pos_price - new_price) * volume * unit;
                    }
                    Log.i("profit: ", posProfit + "");
                    posBeanList.get(i).setProfit(MathUtil.formatDouble(posProfit, decimalPrecision));
                    // Only the changed row is redrawn; initPosRecycleView removes the item
                    // animator, so these frequent updates do not animate.
                    posAdapter.notifyItemChanged(i);
                }
                totalProfit = totalProfit + posBeanList.get(i).getProfit();
            }
            if (totalProfit > 0) {
                accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_red));
            } else if (totalProfit < 0) {
                accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_blue));
            } else if (totalProfit == 0) {
                accountProfitTextView.setTextColor(ContextCompat.getColor(this, R.color.chart_white));
            }
            accountProfitTextView.setText(MathUtil.doubleToString(totalProfit));
        } else if (messageEvent.getHeadType() == Api.accountPush) {
            // The account is saved as JSON under "account" so that initAccountInfo can show it
            // when the screen opens again. Risk is margin divided by balance: for example 20000 /
            // 100000 = 0.2, which is passed to doubleToPersent.
            AccountBean accountBean = AccountBean.getAccountBeanData(messageEvent.message);
            Log.i(TAG + "accountBean", accountBean.toString());
            PreferenceUtils.setPrefString(this, "account",new Gson().toJson(accountBean));
            accountIdTextView.setText(accountBean.getAccount_id());
            accountBalanceTextView.setText(MathUtil.doubleToString(accountBean.getBalance()));
            accountAvailableTextView.setText(MathUtil.doubleToString(accountBean.getAvailable()));
            accountRiskTextView.setText(MathUtil.doubleToPersent(accountBean.getMargin() / accountBean.getBalance()));
            if(accountBean.getProfit() > 0){
                accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_red));
            } else if(accountBean.getProfit() < 0){
                accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_blue));
            } else if(accountBean.getProfit() == 0){
                accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_white));
            }
            accountCloseProfitTextView.setText(MathUtil.doubleToString(accountBean.getProfit()));
        } else if (messageEvent.getHeadType() == Api.quickOrderResult) {
            // Reverse trace: for a long of 5 lots, the close "3" for 5 lots is sent with
            // isBackhand true. A result with code 101 sends the open "2" for 5 lots and clears the
            // flag, and the result of that open then shows the success or failure dialog. A close
            // result other than 101 while reversing shows nothing and leaves isBackhand true.
            QuickOrderBean quickOrderBean = QuickOrderBean.getResult(messageEvent.message);
            Log.i(TAG + "tv_account_profit", quickOrderBean.toString());
            // The close of a reverse is acted on only with code 101; any other order shows the
            // success or the failure dialog below.
            if (quickOrderBean.getCode() == 101 || !isBackhand) {
                if (isBackhand) {
                    QuickOrderBean openOrderBean = new QuickOrderBean(account, contract, backhandOpenDir, maxVolume, 0, "1");
                    socketService.sendData(QuickOrderBean.sendQuickOrderBean(openOrderBean), Api.quickOrder);
                    isBackhand = false;
                } else {
                    if (quickOrderBean.getCode() == 101) {//成功
                        String dirTemp = null;
                        // Turns the returned direction code into the text shown in the success
                        // dialog, using the same codes as backhandOpenDir and backhandCloseDir.
                        switch (quickOrderBean.getDir()) {
                            case "1":
                                dirTemp = "多开";
                                break;
                            case "2":
                                dirTemp = "空开";
                                break;
                            case "3":
                                dirTemp = "平多";
                                break;
                            case "4":
                                dirTemp = "平空";
                                break;
                            default:
                                break;
                        }
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // 震动500毫秒，不重复
                        long[] pattern = {0, 500, 0, 0};
                        // 调用震动器
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                        // After a successful order, fresh positions are requested so that closed
                        // or reversed rows are updated in the list.
                        socketService.sendData(new byte[0], Api.posPush);
                        new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 120))
                                .setTitle("委托成功")
                                .setContent(chineseContract+"  "+MathUtil.doubleToString(quickOrderBean.getPrice())+ dirTemp+"  "+quickOrderBean.getNum()+"手")
                                .setCancelable(true)
                                .build()
                                .show();
                    } else {
                        new DialogBuilder(this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 90))
                                .setTitle("委托失败！")
                                .setCancelable(true)
                                .build()
                                .show();
                    }
                }
            }
        } else if (messageEvent.getHeadType() == Api.pushCon) {
            // From a condition order batch, only the push with isEnd "1" has its local_id saved
            // under "localId".
            ConditionOrderBean conditionOrderBean = ConditionOrderBean.getConditionBean(messageEvent.message);
            if(conditionOrderBean.getIsEnd().equals("1")){
                String localId = conditionOrderBean.getLocal_id();
                Log.i(TAG,"localId : " +localId);
                PreferenceUtils.setPrefString(this,"localId",localId);
            }
        }else if (messageEvent.getHeadType() == Api.logout) {//如果登出
            // A logout reply with code 1 clears the saved account_id and opens LoginActivity. Any
            // other code leaves the screen as it is.
            LogoutBean logoutBean = LogoutBean.getLogoutBean(messageEvent.message);
            if (logoutBean.getCode() == 1) {//成功
                PreferenceUtils.setPrefString(this,"account_id","");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }

    }

    @Override
    protected void setUpData() {
        dictionaryJson = PreferenceUtils.getPrefString(this,"dictionaryJson","");
        // The TypeToken keeps the element type of the list, which a plain List class literal would
        // lose to erasure, so Gson builds DictionaryDataBean objects.
        dictionaryList = new Gson().fromJson(dictionaryJson,new TypeToken<List< DictionaryBean. DictionaryDataBean>>(){}.getType());

        // Posts two LocalEvents on EventBus, for positions and for the account, each with an empty
        // payload.
        EventBus.getDefault().post(new LocalEvent(Api.posPush, ""));
        EventBus.getDefault().post(new LocalEvent(Api.accountPush, ""));
        initPosRecycleView();
        initAccountInfo();
    }

    /**
     * The positions tab is shown first, matching the starting currentList of 0.
     */
    private void initPosRecycleView() {
        linearLayoutManager = new LinearLayoutManager(this);
        accountRecyclerView.setLayoutManager(linearLayoutManager);
        posAdapter = new PosAdapter(R.layout.item_account_pos, posBeanList, this);
        accountRecyclerView.setAdapter(posAdapter);
        // With no item animator, the frequent notifyItemChanged calls from K-line pushes redraw
        // rows without change animations.
        accountRecyclerView.setItemAnimator(null);
    }

    /**
     * Fills the header from the account JSON that the Api.accountPush branch saved, so values
     * appear before a new push arrives. Zero margin is shown directly, which avoids computing 0/0
     * when the balance is also zero.
     */
    private void initAccountInfo() {
        String accountString = PreferenceUtils.getPrefString(this,"account","");
        AccountBean accountBean = new Gson().fromJson(accountString,AccountBean.class);
        accountIdTextView.setText(accountBean.getAccount_id());
        accountBalanceTextView.setText(MathUtil.doubleToString(accountBean.getBalance()));
        accountAvailableTextView.setText(MathUtil.doubleToString(accountBean.getAvailable()));
        if(accountBean.getMargin() == 0){
            accountRiskTextView.setText(MathUtil.doubleToPersent(accountBean.getMargin()));
        }else {
            accountRiskTextView.setText(MathUtil.doubleToPersent(accountBean.getMargin()/accountBean.getBalance()));
        }
        if(accountBean.getProfit() > 0){
            accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_red));
        } else if(accountBean.getProfit() < 0){
            accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_blue));
        } else if(accountBean.getProfit() == 0){
            accountCloseProfitTextView.setTextColor(ContextCompat.getColor(this,R.color.chart_white));
        }
        accountCloseProfitTextView.setText(MathUtil.doubleToString(accountBean.getProfit()));
    }

    @Override
    protected void bindService() {
        // onServiceConnected casts the binder to SocketService.SocketBinder and keeps its service.
        // onServiceDisconnected does nothing, so socketService keeps its last value.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.SocketBinder myBinder = (SocketService.SocketBinder) service;
                socketService = myBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

        };
        Intent intent = new Intent(this.getApplicationContext(), SocketService.class);
        // BIND_AUTO_CREATE starts SocketService if it is not already running, so the binding works
        // without a separate start call.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onBackPressed() {
        // Back press sends an empty Api.pushCon request before closing. The toolbar exit instead
        // sends a market data subscription.
        socketService.sendData(new byte[0], Api.pushCon);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection made in bindService and removes this activity from EventBus, so
        // no more events reach the finished screen.
        unbindService(serviceConnection);//解绑service
        EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
