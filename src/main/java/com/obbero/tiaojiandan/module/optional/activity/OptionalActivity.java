/*
 * Lets the user pick a futures instrument, either from their saved watchlist fetched over HTTP or
 * by browsing one exchange's targets over the bound socket service, and hands the pick back to the
 * caller. Browsing is a chain of socket round trips: an exchange tab sends symbolList, the reply
 * builds that exchange's target list, a target tap sends insPrice, and that reply fills the detail
 * list. The fields type, exchange, target and priceChangeList are shared by these handlers, and
 * type decides how the detail list is read and updated. Depending on the "source" extra, a pick
 * either becomes an activity result or is written to preferences.
 */
package com.obbero.tiaojiandan.module.optional.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.broadcast.ScreenBroadcastReceiverHelper;
import com.obbero.tiaojiandan.module.home.bean.KHistoryBean;
import com.obbero.tiaojiandan.module.home.bean.QuickOrderBean;
import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.InsertOptionalBean;
import com.obbero.tiaojiandan.module.optional.adapter.OptionalDetailAdapter;
import com.obbero.tiaojiandan.module.optional.adapter.SearchAdapter;
import com.obbero.tiaojiandan.module.optional.adapter.TargetAdapter;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.optional.bean.TargetBean;
import com.obbero.tiaojiandan.module.users.activity.NewLoginActivity;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.OnClickUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 自选
 */
public class OptionalActivity extends BaseActivity {
    /**
     * Search box whose adapter and item handler are set in setUpView; a chosen suggestion skips
     * the tab-and-target chain entirely.
     */
    @BindView(R.id.auto_tv_search)
    AutoCompleteTextView searchAutoCompleteTextView;

    /**
     * Saved watchlist entries; when type is 1 they line up index for index with priceChangeList,
     * because httpGetAllOptional appends one row per entry in the same order.
     */
    List<GetAllOptionalBean.InstrumentsBean> customizeOptionalList = new ArrayList<>();
    /**
     * Rows shown in the detail list: first from the intent JSON, then rebuilt by tab clicks, the
     * watchlist fetch and insPrice replies.
     */
    List<CurrentPriceBean.PriceChange> priceChangeList = new ArrayList<>();
    OptionalDetailAdapter optionalDetailAdapter;
    /**
     * Assigned in onServiceConnected inside bindService; every socket request in this class goes
     * through it.
     */
    public SocketService socketService;
    /**
     * Mode flag: 1 means the detail list shows the watchlist, 0 means it shows one exchange
     * target's instruments; it changes how insPrice replies are applied, where item clicks get
     * exchange and target, and whether long press offers adding.
     */
    int type = 1;
    List<KHistoryBean> kHistoryBeanList = new ArrayList<>();
    List<KLineEntity> kLineEntityList = new ArrayList<>();

    /**
     * Created and registered in setUpView, unregistered in onDestroy.
     */
    ScreenBroadcastReceiverHelper screenBroadcastReceiverHelper;

    @BindView(R.id.tv_optional)
    TextView optionalTextView;
    @BindView(R.id.tv_optional_cffex)
    TextView cffexOptionalTextView;
    @BindView(R.id.tv_optional_shfe)
    TextView shfeOptionalTextView;
    @BindView(R.id.tv_optional_ine)
    TextView ineOptionalTextView;
    @BindView(R.id.tv_optional_czce)
    TextView czceOptionalTextView;
    @BindView(R.id.tv_optional_dce)
    TextView dceOptionalTextView;
    @BindView(R.id.rv_cffex)
    RecyclerView cffexRecyclerView;
    @BindView(R.id.rv_shfe)
    RecyclerView shfeRecyclerView;
    @BindView(R.id.rv_ine)
    RecyclerView ineRecyclerView;
    @BindView(R.id.rv_dce)
    RecyclerView dceRecyclerView;
    @BindView(R.id.rv_czce)
    RecyclerView czceRecyclerView;
    @BindView(R.id.rv_optional_detail)
    RecyclerView optionalDetailRecyclerView;

    /**
     * Passed in through the intent. It is never sent on.
     */
    int cycle;
    /**
     * Read from the intent; only "newCondition" and "home" make a picked row or suggestion do
     * anything beyond the search box text.
     */
    String source;
    /**
     * Exchange code "0" to "4" as sent by the tabs and matched by the switch in onMessageEvent.
     */
    String exchange;
    String target;
    String instrument;
    /**
     * Targets from the latest symbolList reply; exactly one is marked selected after a tap.
     */
    List<TargetBean.TargetSelectBean> targetSelectBeans;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_optional;
    }

    /**
     * The click handlers are installed before source is read further down, which works because
     * they only run on later user taps.
     */
    @Override
    protected void setUpView() {
        //注册屏幕广播
        registerBroadcast();
        //搜索
        SearchAdapter searchAdapter = new SearchAdapter(this);
        searchAutoCompleteTextView.setAdapter(searchAdapter);
        searchAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            // Fills the box with the suggestion's name and code, each padded by two spaces.
            searchAutoCompleteTextView.setText("  " + searchAdapter.getItem(position).getName() + "  " + searchAdapter.getItem(position).getCode());
            Intent intent = new Intent();
            // Hides the keyboard before the screen finishes.
            OnClickUtil.hideInput(this);
            // "newCondition" returns the instrument, exchange and target with result 1002. "home"
            // stores them in preferences and finishes without a result.
            if (source.equals("newCondition")) {
                intent.putExtra("instrument", searchAdapter.getItem(position).getCode());
                intent.putExtra("exchange", searchAdapter.getItem(position).getExchange());
                intent.putExtra("target", searchAdapter.getItem(position).getTarget());
                setResult(1002, intent);
                finish();
            } else if (source.equals("home")) {
                instrument = searchAdapter.getItem(position).getCode();
                exchange = searchAdapter.getItem(position).getExchange();
                target = searchAdapter.getItem(position).getTarget();
                // The "current" keys carry the choice out of this screen, since the "home" path
                // sets no result.
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentExchange", exchange);
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentTarget", target);
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentInstrument", instrument);
                finish();
            }
        });
        source = getIntent().getStringExtra("source");
        // cycle falls back to 0 when the extra is absent.
        cycle = getIntent().getIntExtra("cycle", 0);
        Gson gson = new Gson();
        // The lists arrive as JSON strings; the anonymous TypeToken keeps the generic element type
        // so Gson builds typed beans instead of maps.
        customizeOptionalList = gson.fromJson(getIntent().getStringExtra("customizeOptionalListJson"),
                new TypeToken<List<GetAllOptionalBean.InstrumentsBean>>() {
                }.getType());
        priceChangeList = gson.fromJson(getIntent().getStringExtra("priceChangeBeanListJson"),
                new TypeToken<List<CurrentPriceBean.PriceChange>>() {
                }.getType());
        Log.i("priceChangeList", priceChangeList.toString());
        // The adapter starts on the intent's rows; later lists are handed over through setNewData.
        optionalDetailAdapter = new OptionalDetailAdapter(R.layout.item_rv_optional_detail, priceChangeList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        optionalDetailRecyclerView.setLayoutManager(linearLayoutManager);
        optionalDetailRecyclerView.setAdapter(optionalDetailAdapter);
        // position indexes priceChangeList, and in watchlist mode also customizeOptionalList.
        optionalDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();

            if (source.equals("newCondition")) {
                // In mode 0 the tab and target taps already set exchange and target; in mode 1
                // they come from the watchlist entry at the same position, e.g. tapping row 1 of
                // [A on "1", B on "2"] gives exchange "2" and B's code.
                if (type == 1) {
                    exchange = customizeOptionalList.get(position).getExchange();
                    target = customizeOptionalList.get(position).getCode();
                }
                // Price and change are as of the last insPrice reply, or the 0 placeholders if
                // none has arrived for this row.
                intent.putExtra("price", priceChangeList.get(position).getPrice());
                intent.putExtra("change", priceChangeList.get(position).getChange());
                intent.putExtra("instrument", priceChangeList.get(position).getInstrument());
                intent.putExtra("exchange", exchange);
                intent.putExtra("target", target);
                setResult(1002, intent);
                finish();
            } else if (source.equals("home")) {
                // Same per-mode choice of exchange and target as the "newCondition" branch.
                if (type == 1) {
                    exchange = customizeOptionalList.get(position).getExchange();
                    target = customizeOptionalList.get(position).getCode();
                }
                instrument = priceChangeList.get(position).getInstrument();
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentExchange", exchange);
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentTarget", target);
                PreferenceUtils.setPrefString(OptionalActivity.this, "currentInstrument", instrument);
                Log.i("searchAdapter ", "exchange: " + exchange + "   target + " + target + "  instrument: " + instrument);
                //获取最新价格
                byte[] currentPriceBytes = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(exchange, target, instrument));
                // The market subscription uses the subMarketData head type rather than the
                // insPrice type this screen uses for its own list.
                socketService.sendData(currentPriceBytes, Api.subMarketData);
                //获取最新 快速委托
                String accountId = PreferenceUtils.getPrefString(OptionalActivity.this, "account_id", "");
                // The quick-order count is requested only when an account id is stored; the
                // empty-string default means none is.
                if (!accountId.equals("")) {
                    byte[] quickOrderBytes = QuickOrderBean.sendQuickOrderNum(new QuickOrderBean(accountId, instrument));
                    socketService.sendData(quickOrderBytes, Api.quickOrderNum);
                }
                finish();
            }
        });

    }


    @Override
    protected void setUpData() {
        //自选
        optionalTextView.setOnClickListener(v -> {
            // Proceeds only when OnClickUtil.isFastClick returns true.
            if (OnClickUtil.isFastClick()) {
                String userPhone = PreferenceUtils.getPrefString(this, "phone", "");
                // An empty stored phone is treated as logged out, so the watchlist fetch is
                // replaced by the login screen.
                if (userPhone.equals("")) {
                    Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Switches to watchlist mode: hides all exchange target lists, drops old rows
                    // and refetches, so repeated taps do not stack duplicate rows.
                    type = 1;
                    allRecycleGone();
                    customizeOptionalList = new ArrayList<>();
                    priceChangeList.clear();
                    optionalDetailRecyclerView.removeAllViews();
                    httpGetAllOptional();
                }
            }
        });
        //中国金融期货交易所
        cffexOptionalTextView.setOnClickListener(v -> {
            // Each exchange tab sends its one-character code as the request body; the target list
            // appears only when the symbolList reply reaches onMessageEvent. Mode 0 makes later
            // price replies replace the whole row list.
            optionalDetailRecyclerView.removeAllViews();
            exchange = "0";
            type = 0;
            byte[] bytes = exchange.getBytes();
            priceChangeList.clear();
            socketService.sendData(bytes, Api.symbolList);
        });
        //上海期货交易所
        shfeOptionalTextView.setOnClickListener(v -> {
            // Code "1"; same request as the other tabs.
            optionalDetailRecyclerView.removeAllViews();
            exchange = "1";
            type = 0;
            byte[] bytes = exchange.getBytes();
            priceChangeList.clear();
            socketService.sendData(bytes, Api.symbolList);
        });
        //大连商品期货交易所
        dceOptionalTextView.setOnClickListener(v -> {
            // Code "2", which the reply switch shows under dceRecyclerView.
            optionalDetailRecyclerView.removeAllViews();
            exchange = "2";
            type = 0;
            byte[] bytes = exchange.getBytes();
            priceChangeList.clear();
            socketService.sendData(bytes, Api.symbolList);
        });
        //郑州商品期货交易所
        czceOptionalTextView.setOnClickListener(v -> {
            // Code "3", shown under czceRecyclerView.
            optionalDetailRecyclerView.removeAllViews();
            exchange = "3";
            type = 0;
            byte[] bytes = exchange.getBytes();
            priceChangeList.clear();
            socketService.sendData(bytes, Api.symbolList);
        });
        //上海国际能源交易所
        ineOptionalTextView.setOnClickListener(v -> {
            // Code "4", shown under ineRecyclerView.
            optionalDetailRecyclerView.removeAllViews();
            exchange = "4";
            type = 0;
            byte[] bytes = exchange.getBytes();
            priceChangeList.clear();
            socketService.sendData(bytes, Api.symbolList);
        });
    }

    /**
     * Runs on the main thread, so the handler may touch views directly; it branches on the message
     * head type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Live K-line and heartbeat messages are left out of this log line.
        if (messageEvent.getHeadType() != Api.KLineData && messageEvent.getHeadType() != Api.heartBeat)
            Log.i(TAG, "optionalActivity" + messageEvent.getHeadType());
        if (messageEvent.getHeadType() == Api.symbolList) {
            //判断是哪个交易所品种
            targetSelectBeans = TargetBean.getTargetBean(messageEvent.message).getTarget();
            Log.i("targetSelectBeans", targetSelectBeans.toString());
            TargetAdapter targetAdapter = new TargetAdapter(R.layout.item_rv_optional_target, targetSelectBeans, this);
            // Vertical scrolling is turned off for the target list's layout manager.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Tapping a target marks it as the only selected one, leaves watchlist mode and
            // requests prices for that target's instruments.
            targetAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                for (TargetBean.TargetSelectBean targetSelectBean : targetSelectBeans) {
                    targetSelectBean.setSelect(false);
                }
                customizeOptionalList.clear();
                type = 0;
                targetSelectBeans.get(position).setSelect(true);
                targetAdapter.notifyDataSetChanged();
                target = targetSelectBeans.get(position).getTarget();
                // The request is the exchange code as a 1-character field followed by the target
                // code as a 32-character field, both converted by ByteUtil; the exchange is
                // re-read from the captured message, not from the exchange field.
                byte[] bytes = ByteUtil.byteMerger(ByteUtil.string2CharArray2ByteArray(TargetBean.getTargetBean(messageEvent.message).getExchange(), 1),
                        ByteUtil.string2CharArray2ByteArray(targetSelectBeans.get(position).getTarget(), 32));
                socketService.sendData(bytes, Api.insPrice);
            });
            // Each reply gets a fresh adapter and layout manager. The list acts as a toggle: if it
            // is already visible, the reply hides every list and clears the rows, so tapping SHFE
            // twice opens then closes its list.
            switch (TargetBean.getTargetBean(messageEvent.message).getExchange()) {
                case "0":
                    cffexRecyclerView.setLayoutManager(linearLayoutManager);
                    cffexRecyclerView.setAdapter(targetAdapter);
                    if (cffexRecyclerView.getVisibility() == View.VISIBLE) {
                        allRecycleGone();
                        optionalDetailRecyclerView.removeAllViews();
                    } else {
                        allRecycleGone();
                        cffexRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "1":
                    shfeRecyclerView.setLayoutManager(linearLayoutManager);
                    shfeRecyclerView.setAdapter(targetAdapter);
                    if (shfeRecyclerView.getVisibility() == View.VISIBLE) {
                        allRecycleGone();
                        optionalDetailRecyclerView.removeAllViews();
                    } else {
                        allRecycleGone();
                        shfeRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "2":
                    dceRecyclerView.setLayoutManager(linearLayoutManager);
                    dceRecyclerView.setAdapter(targetAdapter);
                    if (dceRecyclerView.getVisibility() == View.VISIBLE) {
                        allRecycleGone();
                        optionalDetailRecyclerView.removeAllViews();
                    } else {
                        allRecycleGone();
                        dceRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "3":
                    czceRecyclerView.setLayoutManager(linearLayoutManager);
                    czceRecyclerView.setAdapter(targetAdapter);
                    if (czceRecyclerView.getVisibility() == View.VISIBLE) {
                        allRecycleGone();
                        optionalDetailRecyclerView.removeAllViews();
                    } else {
                        allRecycleGone();
                        czceRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "4":
                    ineRecyclerView.setLayoutManager(linearLayoutManager);
                    ineRecyclerView.setAdapter(targetAdapter);
                    if (ineRecyclerView.getVisibility() == View.VISIBLE) {
                        allRecycleGone();
                        optionalDetailRecyclerView.removeAllViews();
                    } else {
                        allRecycleGone();
                        ineRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        } else if (messageEvent.getHeadType() == Api.insList) {

        } else if (messageEvent.getHeadType() == Api.insPrice) {
            //品种最新价格
            List<CurrentPriceBean.PriceChange> receivedPriceChanges = new ArrayList(CurrentPriceBean.getCurrentPriceBean(messageEvent.message).getPriceChangeList());
            Log.i("priceChangeList", receivedPriceChanges.toString());
            // Watchlist mode merges only the reply's first row, by instrument name, e.g. rows [X
            // 0, Y 0] and reply [Y 3500] replace row 1. A reply for an instrument not in the list
            // changes nothing.
            if (type == 1) {
                for (int i = 0; i < priceChangeList.size(); i++) {
                    if (receivedPriceChanges.get(0).getInstrument().equals(priceChangeList.get(i).getInstrument())) {
                        priceChangeList.set(i, receivedPriceChanges.get(0));
                    }
                }
            } else {
                // Exchange mode replaces the row list with the parsed rows.
                priceChangeList = CurrentPriceBean.getCurrentPriceBean(messageEvent.message).getPriceChangeList();
            }
            optionalDetailAdapter.setNewData(priceChangeList);
            // The long-press handler is installed again on every price reply; it acts only in mode
            // 0, highlights the pressed row and opens the add popup.
            optionalDetailAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                //长按加入自选
                if (type == 0) {
                    for (CurrentPriceBean.PriceChange priceChange : priceChangeList) {
                        priceChange.setSelect(false);
                    }
                    priceChangeList.get(position).setSelect(true);
                    optionalDetailAdapter.notifyDataSetChanged();
                    initPopWin(view, priceChangeList.get(position).getInstrument(), position);
                }
                return false;
            });

        }
    }


    //获取所有自选
    private void httpGetAllOptional() {
        String userPhone = PreferenceUtils.getPrefString(OptionalActivity.this, "phone", "");
        Map<String, String> map = new HashMap<>();
        map.put("phone", userPhone);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        RetrofitFactory.getInstance().API().getAllOptional(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<GetAllOptionalBean>() {

                    @Override
                    protected void onSuccess(BaseBean<GetAllOptionalBean> t) throws Exception {
                        if (t.getCode() == 0) {
                            customizeOptionalList = t.getResult().getInstruments();
                            for (GetAllOptionalBean.InstrumentsBean instrumentsBean : customizeOptionalList
                            ) {
                                priceChangeList.add(new CurrentPriceBean.PriceChange(instrumentsBean.getInstrument(), 0, 0));
                                // These locals shadow the fields, so the fetch leaves the field
                                // values of exchange, target and instrument unchanged.
                                String exchange = instrumentsBean.getExchange();
                                String target = instrumentsBean.getCode();
                                String instrument = instrumentsBean.getInstrument();
                                byte[] currentPriceBytes = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(exchange, target, instrument));
                                socketService.sendData(currentPriceBytes, Api.insPrice);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * The most recent add popup; each long press replaces it.
     */
    PopupWindow popupWindow;

    /**
     * Shows a focusable popup directly below the pressed row, as wide as that row. Dismissing it
     * removes the row's highlight.
     */
    private void initPopWin(View view, String instrument, int position) {
        //加入自选popwin
        View popView = getLayoutInflater().inflate(R.layout.pop_add_optional, null);
        popupWindow = new PopupWindow(popView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(() -> {
            priceChangeList.get(position).setSelect(false);
            optionalDetailAdapter.notifyDataSetChanged();
        });
        TextView addOptionalTextView = popView.findViewById(R.id.tv_add_optional);
        // Adding runs only with a stored phone; the popup closes in either case.
        addOptionalTextView.setOnClickListener(v -> {
            String userPhone = PreferenceUtils.getPrefString(this, "phone", "");
            if (!userPhone.equals("")) {
                httpInsertOptional(userPhone, instrument);
            }
            popupWindow.dismiss();
        });

    }

    /**
     * Posts {"phone", "instrument"} as JSON; code 0 shows the server's message, any other code
     * shows a fixed failure text, and network errors show nothing.
     */
    private void httpInsertOptional(String userPhone, String instrument) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", userPhone);
        map.put("instrument", instrument);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        RetrofitFactory.getInstance().API().insertOptional(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<InsertOptionalBean>() {

                    @Override
                    protected void onSuccess(BaseBean<InsertOptionalBean> t) throws Exception {
                        if (t.getCode() == 0) {
                            Toast.makeText(OptionalActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OptionalActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; socketService is only set once
     * onServiceConnected runs, and a disconnect leaves the field as it was.
     */
    @Override
    protected void bindService() {
        sc = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.SocketBinder binder = (SocketService.SocketBinder) service;
                socketService = binder.getService();
            }
        };

        Intent bindIntent = new Intent(getApplicationContext(), SocketService.class);
        bindService(bindIntent, sc, BIND_AUTO_CREATE);
    }

    /**
     * A leftward swipe closes the screen: ACTION_DOWN stores the start point, ACTION_UP compares.
     * From x 300 to x 200, 300 - 200 = 100 > 50 closes it; a rightward swipe gives a negative
     * value and does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            if (x1 - x2 > swipeDistance) {
                finish();
                // No enter animation; the screen slides out to the left.
                overridePendingTransition(0, R.anim.slide_out_left);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides all five exchange target lists without touching the detail list.
     */
    private void allRecycleGone() {
        cffexRecyclerView.setVisibility(View.GONE);
        shfeRecyclerView.setVisibility(View.GONE);
        czceRecyclerView.setVisibility(View.GONE);
        ineRecyclerView.setVisibility(View.GONE);
        dceRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Touch coordinates kept between ACTION_DOWN and ACTION_UP in onTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Horizontal distance in pixels that x1 - x2 must exceed to close the screen.
     */
    int swipeDistance = 50;

    /**
     * Kept so onDestroy can unbind the same connection that bindService created.
     */
    private ServiceConnection sc;

    /**
     * Registers a screen on/off listener through the helper; screen-on does nothing and screen-off
     * only logs.
     */
    private void registerBroadcast() {
        screenBroadcastReceiverHelper = new ScreenBroadcastReceiverHelper(
                getApplicationContext(),
                new ScreenBroadcastReceiverHelper.OnScreenChangedListener() {

                    @Override
                    public void screenOn() {
                    }

                    @Override
                    public void screenOff() {
                        Log.i("OOOO息屏", "OOOO息屏");
                    }
                });
        screenBroadcastReceiverHelper.register();
    }

    private void unregisterBroadcast() {
        screenBroadcastReceiverHelper.unregister();
    }

    /**
     * Unregisters the screen receiver and unbinds the socket service, undoing registerBroadcast
     * and bindService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        unbindService(sc);
    }
}
