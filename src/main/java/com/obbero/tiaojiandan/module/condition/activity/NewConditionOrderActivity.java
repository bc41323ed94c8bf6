/*
 * Builds, edits or closes out a condition order, depending on the "source" intent extra, and sends
 * it over the bound SocketService as one binary frame: a header followed by one fixed-width record
 * per condition of the active type. Conditions are added in AddConditionActivity; when it returns,
 * onActivityResult reloads the matching list from the LitePal tables, which setUpData empties on
 * entry. The chain list, the instrument prices and the outcome of each add or modify request
 * arrive later as EventBus MessageEvents, handled in onMessageEvent on the main thread. Every
 * socket send relies on socketService, which is assigned only once the service binding connects.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.condition.adapter.BollConditionAdapter;
import com.obbero.tiaojiandan.module.condition.adapter.ChainAdapter;
import com.obbero.tiaojiandan.module.condition.adapter.FixConditionAdapter;
import com.obbero.tiaojiandan.module.condition.adapter.MaConditionAdapter;
import com.obbero.tiaojiandan.module.condition.adapter.SingleMaConditionAdapter;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionResultBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.home.bean.SingleHandNumBean;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.module.optional.activity.OptionalActivity;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.optional.bean.OptionalBean;
import com.obbero.tiaojiandan.module.users.activity.LoginActivity;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.OnClickUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.ScreenUtil;
import com.obbero.tiaojiandan.utils.StringUtil;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.view.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Also acts as the listener for the four direction check boxes, turning their ticked combination
 * into the direction code in onCheckedChanged.
 */
public class NewConditionOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar_new_condition_order)
    Toolbar newConditionOrderToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitleTextView;
    @BindView(R.id.cb_buy_open)
    CheckBox buyOpenCheckBox;
    @BindView(R.id.cb_buy_close)
    CheckBox buyCloseCheckBox;
    @BindView(R.id.cb_sell_open)
    CheckBox sellOpenCheckBox;
    @BindView(R.id.cb_sell_close)
    CheckBox sellCloseCheckBox;
    @BindView(R.id.layout_chain)
    LinearLayout chainLinearLayout;
    @BindView(R.id.layout_warn)
    LinearLayout warnLinearLayout;
    @BindView(R.id.tv_new_condition_instrument_name)
    TextView instrumentNameTextView;
    @BindView(R.id.tv_new_condition_instrument_price)
    TextView instrumentPriceTextView;
    @BindView(R.id.tv_new_condition_instrument_change)
    TextView instrumentChangeTextView;
    @BindView(R.id.tv_new_condition_chain)
    TextView newConditionChainTextView;
    @BindView(R.id.tv_new_condition_type)
    TextView newConditionTypeTextView;
    @BindView(R.id.layout_pop_condition)
    LinearLayout popConditionLinearLayout;
    @BindView(R.id.img_condition_triangle)
    ImageView conditionTriangleImageView;
    @BindView(R.id.rv_condition)
    RecyclerView conditionRecyclerView;
    @BindView(R.id.tv_add_condition)
    TextView addConditionTextView;
    @BindView(R.id.layout_pop_chain)
    LinearLayout popChainLinearLayout;
    @BindView(R.id.img_chain_triangle)
    ImageView chainTriangleImageView;
    @BindView(R.id.layout_to_optional)
    LinearLayout toOptionalLinearLayout;
    @BindView(R.id.btn_start)
    Button startButton;
    @BindView(R.id.btn_save)
    Button saveButton;
    @BindView(R.id.btn_preset)
    Button presetButton;
    @BindView(R.id.edit_hand_number)
    EditText handNumberEditText;

    private boolean isBack = false;
    /**
     * Selects the mode in setUpView, and later branches in onMessageEvent: "home",
     * "conditionOrder", "account" or "closeConditionOrder". Any other value skips all
     * mode-specific setup but still wires the listeners.
     */
    private String source = "";//来源
    /**
     * Price that is only displayed. It is set from the intent in "account" mode or from an
     * instrument-picker result, and is never sent with the order.
     */
    private double price;
    private String instrument;
    /**
     * Display name looked up from dictionaryList by instrument code; it is also forwarded to
     * AddConditionActivity.
     */
    private String chineseInstrument;
    private double change;
    private String exchange;
    private String target;
    //获取账户信息
    private String accountId;
    /**
     * Number of hands. 0 means unset and stops both submit paths. At submit time it is reread from
     * handNumberEditText, but only when that field is not empty.
     */
    private int volume = 0;
    /**
     * Direction code kept by onCheckedChanged from the ticked boxes: 1 buy open, 2 sell open, 3
     * sell close, 4 buy close, 5 both buy boxes, 6 both sell boxes, 0 none.
     */
    private int direction = 1;
    /**
     * Local sequence number for a new order; -1 stops submission. It comes from the "localId"
     * preference plus one, or from the chain list: the last entry's local_id plus one, or 0 when
     * the server reports no orders.
     */
    private int localId = -1;
    private String customizeName;
    /**
     * "0" for a new order; replaced by the edited order's system_id in "conditionOrder" mode.
     */
    private String systemId = "0";
    /**
     * Local and system ids of the order this one is chained to, both "0" by default. A chain-list
     * pick sets them, or in "closeConditionOrder" mode the source order's own ids do. An empty
     * localChain stops submission.
     */
    private String localChain = "0";
    private String systemChain = "0";
    private String chainName;
    /**
     * Selects the live list: "2" maConditionBeans (default), "0" fixPriceConditionBeans, "1"
     * bollConditionBeans, "3" singleMaConditionBeans. Each send branches on this value and encodes
     * only that list.
     */
    private String conditionType = "2";
    /**
     * Count of conditions. initSendOrderData recomputes it from the active list, whereas
     * initAlterOrderData checks the value loaded from the edited order.
     */
    private int conditionSize;
    /**
     * Taken from the edited order and sent back unchanged on modify; a new order sends a literal 0
     * instead.
     */
    private int status;
    private Dialog dialog;

    String dictionaryJson;
    /**
     * Parsed in setUpData from the "dictionaryJson" preference; StringUtil.getChinese reads it to
     * turn instrument codes into display names.
     */
    List<DictionaryBean.DictionaryDataBean> dictionaryList;

    /**
     * The most recently built popup, shared by the chain picker and the condition-type picker;
     * item clicks in either dismiss this one.
     */
    PopupWindow popupWindow;
    RecyclerView chainRecyclerView;
    /**
     * Replaced on every pushed chain entry; initPopWin attaches whichever instance exists at the
     * moment it runs.
     */
    ChainAdapter chainAdapter;
    /**
     * Price replies still awaited before the instrument picker opens. It is set to the watch-list
     * size and lowered once per matching reply.
     */
    int pendingPriceReplies = 0;
    /**
     * Gate for insPrice replies. Only while it equals "选择合约" do replies feed the instrument
     * picker, and it is reset to empty once the picker opens.
     */
    String aim = "";
    /**
     * Each condition list backs one adapter. When a list is reloaded or loaded from a stored
     * order, both the list and its adapter are replaced rather than updated.
     */
    List<MaConditionBean> maConditionBeans = new ArrayList<>();
    List<FixPriceConditionBean> fixPriceConditionBeans = new ArrayList<>();
    /**
     * These first adapters wrap the initial empty lists; the condition RecyclerView only receives
     * an adapter once a list is loaded.
     */
    FixConditionAdapter fixConditionAdapter = new FixConditionAdapter(R.layout.item_rv_condition, fixPriceConditionBeans);
    /**
     * Chain entries collected from pushCon events for the current request; the chain picker resets
     * it before each request.
     */
    List<ConditionOrderBean> conditionOrderBeanList = new ArrayList<>();
    /**
     * Default hand count from httpGetSingleHand, kept as text for the hand field.
     */
    String defaultHand = "";
    //ma
    MaConditionAdapter maConditionAdapter = new MaConditionAdapter(R.layout.item_rv_condition, maConditionBeans);
    //boll
    List<BollConditionBean> bollConditionBeans = new ArrayList<>();
    BollConditionAdapter bollConditionAdapter = new BollConditionAdapter(R.layout.item_rv_condition, bollConditionBeans);
    //singleMa
    List<SingleMaConditionBean> singleMaConditionBeans = new ArrayList<>();
    SingleMaConditionAdapter singleMaConditionAdapter = new SingleMaConditionAdapter(R.layout.item_rv_condition, singleMaConditionBeans);
    //optional
    List<OptionalBean> optionalBeanList = new ArrayList<>();
    /**
     * Watch list from httpGetAllOptional, forwarded as JSON to OptionalActivity together with the
     * prices.
     */
    List<GetAllOptionalBean.InstrumentsBean> customizeOptionalList = new ArrayList<>();
    /**
     * One entry per watch-list instrument, in watch-list order. Each starts as a zero placeholder
     * and is replaced by its price reply.
     */
    List<CurrentPriceBean.PriceChange> priceChangeBeanList = new ArrayList<>();
    //socket
    public SocketService socketService;
    private ServiceConnection serviceConnection;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_new_condition_order;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Prepares the screen for the mode in "source", then wires every listener. The extra must be
     * present, since source.equals would fail on null. The boxes are ticked here before their
     * listeners are attached at the end, so these setChecked calls do not run onCheckedChanged,
     * and direction keeps the value assigned in this method.
     */
    @Override
    protected void setUpView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewConditionOrderActivity.this);
        conditionRecyclerView.setLayoutManager(linearLayoutManager);
        source = getIntent().getStringExtra("source");

        // New order for the instrument last viewed, read from preferences with fallback defaults.
        // Only the start button stays usable, the chain row is hidden, and the default hand count
        // is fetched from the server.
        if (source.equals("home")) {
            instrument = PreferenceUtils.getPrefString(this, "currentInstrument", "rb2101");//设置合约编号
            exchange = PreferenceUtils.getPrefString(this, "currentExchange", "1");
            target = PreferenceUtils.getPrefString(this, "currentTarget", "rb");
            // getChinese needs dictionaryList, which only setUpData fills.
            chineseInstrument = StringUtil.getChinese(instrument, dictionaryList);
            instrumentNameTextView.setText(chineseInstrument);
            instrumentPriceTextView.setText(getIntent().getStringExtra("newPrice"));//设置合约当前价格
            //页面设置
            presetButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            buyOpenCheckBox.setChecked(true);
            chainLinearLayout.setVisibility(View.GONE);
            //获取本地id
            localId = Integer.parseInt(PreferenceUtils.getPrefString(this, "localId", "0"));
            localId++;
            //获取手数
            httpGetSingleHand(exchange, target);
        } else if (source.equals("conditionOrder")) {
            presetButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            chainLinearLayout.setVisibility(View.GONE);
            toolbarTitleTextView.setText("修改条件单");
            String conditionJson = getIntent().getStringExtra("conditionJson");
            ConditionOrderBean conditionOrderBean = new Gson().fromJson(conditionJson, ConditionOrderBean.class);
            Log.i("NewConditionOrderBean", conditionOrderBean.toString());
            // When system_chain is not "0" the order is chained to another, so its direction,
            // instrument and chain are locked.
            if (!conditionOrderBean.getSystem_chain().equals("0")) {
                buyOpenCheckBox.setEnabled(false);
                buyCloseCheckBox.setEnabled(false);
                sellOpenCheckBox.setEnabled(false);
                sellCloseCheckBox.setEnabled(false);
                toOptionalLinearLayout.setEnabled(false);

                popChainLinearLayout.setEnabled(false);
            }
            accountId = conditionOrderBean.getAccount_id();
            customizeName = conditionOrderBean.getCustomize_name();
            localId = Integer.parseInt(conditionOrderBean.getLocal_id());
            systemId = conditionOrderBean.getSystem_id();
            instrument = conditionOrderBean.getInstrument();
            chineseInstrument = StringUtil.getChinese(instrument, dictionaryList);
            instrumentNameTextView.setText(chineseInstrument);
            exchange = conditionOrderBean.getExchange();
            target = conditionOrderBean.getTarget();
            volume = conditionOrderBean.getVolume();
            handNumberEditText.setText("" + volume);
            // The direction must be a decimal string. Each code ticks the boxes that
            // onCheckedChanged would produce for it; 5, for example, ticks both buy boxes, though
            // the warning row is not shown on this path.
            direction = Integer.parseInt(conditionOrderBean.getDirection());
            switch (direction) {
                case 1:
                    buyOpenCheckBox.setChecked(true);
                    break;
                case 2:
                    sellOpenCheckBox.setChecked(true);
                    break;
                case 3:
                    sellCloseCheckBox.setChecked(true);
                    break;
                case 4:
                    buyCloseCheckBox.setChecked(true);
                    break;
                case 5:
                    buyCloseCheckBox.setChecked(true);
                    buyOpenCheckBox.setChecked(true);
                    break;
                case 6:
                    sellCloseCheckBox.setChecked(true);
                    sellOpenCheckBox.setChecked(true);
                    break;
            }

            localChain = conditionOrderBean.getLocal_chain();
            systemChain = conditionOrderBean.getSystem_chain();
            chainName = conditionOrderBean.getChain_name();
            newConditionChainTextView.setText(chainName);

            conditionType = conditionOrderBean.getCondition_type();

            conditionSize = conditionOrderBean.getCondition_size();
            status = conditionOrderBean.getStatus();
            // The stored conditions are saved to LitePal so that onActivityResult, which reloads
            // the whole table after a condition is added, shows them together with the new one.
            // Each branch then installs a fresh adapter over the order's own list.
            if (conditionType.equals("2")) {
                List<MaConditionBean> maConditionBeanList = conditionOrderBean.getMaConditionBeans();
                for (MaConditionBean maConditionBean : maConditionBeanList) {
                    maConditionBean.save();
                }
                maConditionBeans = conditionOrderBean.getMaConditionBeans();
                maConditionAdapter = new MaConditionAdapter(R.layout.item_rv_condition, maConditionBeans);
                conditionRecyclerView.setAdapter(maConditionAdapter);
            } else if (conditionType.equals("0")) {
                List<FixPriceConditionBean> fixPriceConditionBeanList = conditionOrderBean.getFixPriceConditionBeans();
                for (FixPriceConditionBean fixPriceConditionBean : fixPriceConditionBeanList) {
                    fixPriceConditionBean.save();
                }
                newConditionTypeTextView.setText("固定价格");
                fixPriceConditionBeans = conditionOrderBean.getFixPriceConditionBeans();
                Log.i("fixPriceConditionBeans123", fixPriceConditionBeans.toString());
                fixConditionAdapter = new FixConditionAdapter(R.layout.item_rv_condition, fixPriceConditionBeans);
                conditionRecyclerView.setAdapter(fixConditionAdapter);
            } else if (conditionType.equals("1")) {
                List<BollConditionBean> bollConditionBeanList = conditionOrderBean.getBollConditionBeans();
                for (BollConditionBean bollConditionBean : bollConditionBeanList) {
                    bollConditionBean.save();
                }
                newConditionTypeTextView.setText("布林轨");
                bollConditionBeans = conditionOrderBean.getBollConditionBeans();
                Log.i("bollConditionBeans123", bollConditionBeans.toString());
                bollConditionAdapter = new BollConditionAdapter(R.layout.item_rv_condition, bollConditionBeans);
                conditionRecyclerView.setAdapter(bollConditionAdapter);
            } else if (conditionType.equals("3")) {
                List<SingleMaConditionBean> singleMaConditionBeanList = conditionOrderBean.getSingleMaConditionBeans();
                for (SingleMaConditionBean singleMaConditionBean : singleMaConditionBeanList) {
                    singleMaConditionBean.save();
                }
                newConditionTypeTextView.setText("单均线");
                singleMaConditionBeans = conditionOrderBean.getSingleMaConditionBeans();
                Log.i("singleMaConditionBeans123", singleMaConditionBeans.toString());
                singleMaConditionAdapter = new SingleMaConditionAdapter(R.layout.item_rv_condition, singleMaConditionBeans);
                conditionRecyclerView.setAdapter(singleMaConditionAdapter);
            }
        } else if (source.equals("account")) {
            toolbarTitleTextView.setText("平仓条件单");
            accountId = getIntent().getStringExtra("account");
            instrument = getIntent().getStringExtra("instrument");
            exchange = getIntent().getStringExtra("exchange");
            target = getIntent().getStringExtra("target");
            price = getIntent().getDoubleExtra("price", 0);
            // Missing extras fall back to price 0 and volume 1.
            volume = getIntent().getIntExtra("volume", 1);
            direction = Integer.parseInt(getIntent().getStringExtra("direction"));
            //获取本地id
            localId = Integer.parseInt(PreferenceUtils.getPrefString(this, "localId", "0"));
            localId++;
            chineseInstrument = StringUtil.getChinese(instrument, dictionaryList);
            instrumentNameTextView.setText(chineseInstrument);
            instrumentPriceTextView.setText(MathUtil.doubleToString(price));
            handNumberEditText.setText("" + volume);
            toOptionalLinearLayout.setEnabled(false);
            popChainLinearLayout.setEnabled(false);
            chainLinearLayout.setVisibility(View.GONE);
            buyOpenCheckBox.setEnabled(false);
            buyCloseCheckBox.setEnabled(false);
            sellOpenCheckBox.setEnabled(false);
            sellCloseCheckBox.setEnabled(false);

            switch (direction) {
                case 3:
                    sellCloseCheckBox.setChecked(true);
                    break;
                case 4:
                    buyCloseCheckBox.setChecked(true);
                    break;
            }
        } else if (source.equals("closeConditionOrder")) {
            toolbarTitleTextView.setText("平仓条件单");
            String closeConditionOrderJson = getIntent().getStringExtra("closeConditionOrderJson");
            ConditionOrderBean conditionOrderBean = new Gson().fromJson(closeConditionOrderJson, ConditionOrderBean.class);
            Log.i("closeConditionOrder", conditionOrderBean.toString());
            accountId = conditionOrderBean.getAccount_id();
            //获取本地id
            localId = Integer.parseInt(PreferenceUtils.getPrefString(this, "localId", "0"));
            localId++;
            instrument = conditionOrderBean.getInstrument();
            target = conditionOrderBean.getTarget();
            exchange = conditionOrderBean.getExchange();
            chineseInstrument = StringUtil.getChinese(instrument, dictionaryList);
            instrumentNameTextView.setText(chineseInstrument);
            volume = conditionOrderBean.getVolume();
            handNumberEditText.setText("" + volume);
            // The chain ids are the source order's own local_id and system_id, not its chain
            // fields.
            localChain = conditionOrderBean.getLocal_id();
            systemChain = conditionOrderBean.getSystem_id();
            int positionDirection = Integer.parseInt(conditionOrderBean.getDirection());
            // Maps the position's direction to the closing side: 1 or 5 gives 3, and 2 or 6 gives
            // 4. Any other value keeps the default of 1, which ticks no box in the switch below.
            switch (positionDirection) {
                case 1:
                    direction = 3;
                    break;
                case 2:
                    direction = 4;
                    break;
                case 5:
                    direction = 3;
                    break;
                case 6:
                    direction = 4;
                    break;
            }
            switch (direction) {
                case 3:
                    sellCloseCheckBox.setChecked(true);
                    break;
                case 4:
                    buyCloseCheckBox.setChecked(true);
                    break;
            }
            buyOpenCheckBox.setEnabled(false);
            buyCloseCheckBox.setEnabled(false);
            sellOpenCheckBox.setEnabled(false);
            sellCloseCheckBox.setEnabled(false);
            toOptionalLinearLayout.setEnabled(false);

            popChainLinearLayout.setEnabled(false);
            // The chain row shows the source order's customize_name.
            newConditionChainTextView.setText(conditionOrderBean.getCustomize_name());
        }
        ToolbarUtil.setToolbar(newConditionOrderToolbar, this);
        newConditionOrderToolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(0, R.anim.slide_out_bottom);
        });
        // One arrow_up drawable is shared by both picker arrows; the dismiss listener in
        // initPopWin puts arrow_down back.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_up, null);
        // Clears the previous chain list and sends pushCon with an empty payload so the server
        // pushes the current orders. The popup opens at once, while the entries are still arriving
        // one by one in onMessageEvent.
        popChainLinearLayout.setOnClickListener(view -> {
            ScreenUtil.backgroundAlpha(1.0F, NewConditionOrderActivity.this);
            chainTriangleImageView.setImageDrawable(drawable);
            conditionOrderBeanList = new ArrayList<>();
            socketService.sendData(new byte[]{}, Api.pushCon);

            initPopWin(popChainLinearLayout, chainTriangleImageView, true);

        });
        popConditionLinearLayout.setOnClickListener(view -> {
            conditionTriangleImageView.setImageDrawable(drawable);
            initPopWin(popConditionLinearLayout, conditionTriangleImageView, false);
        });
        // Request code 1000 is also used by the instrument picker; onActivityResult tells the two
        // apart by result code.
        addConditionTextView.setOnClickListener(view -> {

            Intent intent = new Intent();
            intent.putExtra("conditionType", conditionType);
            intent.putExtra("instrument", instrument);
            intent.putExtra("target", target);
            intent.putExtra("exchange", exchange);
            intent.putExtra("chineseInstrument", chineseInstrument);
            intent.setClass(NewConditionOrderActivity.this, AddConditionActivity.class);
            startActivityForResult(intent, 1000);
        });
        // Starts the instrument picker: resets the counter and the price list, then loads the
        // watch list. The picker itself opens from onMessageEvent once every price reply is in.
        toOptionalLinearLayout.setOnClickListener(view -> {
            aim = "选择合约";
            pendingPriceReplies = 0;
            optionalBeanList.clear();
            priceChangeBeanList.clear();
            httpGetAllOptional();
        });
        // Returning true consumes every touch, so no click listener would run. Press feedback
        // happens on ACTION_DOWN and submission on ACTION_UP, even when the finger lifts outside
        // the button, since its position is not checked.
        startButton.setOnTouchListener((view, motionEvent) -> {
            boolean isTime = PreferenceUtils.getPrefBoolean(getApplicationContext(), "isTradeTime", true);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    OnClickUtil.setScaleAnimation(startButton, 0.8f, 0.8f, 100);
                    OnClickUtil.setVibrator(NewConditionOrderActivity.this);
                    break;
                case MotionEvent.ACTION_UP: {
                    OnClickUtil.setScaleAnimation(startButton, 1f, 1f, 100);
                    // Login is judged by the stored "account_id" preference; this local shadows
                    // the accountId field.
                    String accountId = PreferenceUtils.getPrefString(NewConditionOrderActivity.this, "account_id", "");
                    if (accountId.equals("")) {
                        Toast.makeText(this, "您还没有登录交易账号", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        initSendOrderData();
                    }
                }
            }
            return true;
        });
        // Sends the edited order as a modify request; it is only visible in "conditionOrder" mode.
        saveButton.setOnClickListener(view -> {
            initAlterOrderData();
        });
        // Only changes customizeName locally; the name reaches the server with the next save. A
        // blank entry is rejected with a toast and the previous name kept.
        presetButton.setOnClickListener(view -> {
            new DialogBuilder(this, R.layout.dialog_custom,
                    R.style.CustomDialog, ResolutionUtil.dip2px(this, 285), ResolutionUtil.dip2px(this, 146))
                    .setMessage("请输入保存的名称：")
                    .setEditContent(customizeName)
                    .setCancelText("取消")
                    .setSureText("确认")
                    .setOnBindEditTextClickListener(text -> {
                        if (!text.getText().toString().equals("")) {
                            customizeName = text.getText().toString();
                        } else {
                            Toast.makeText(NewConditionOrderActivity.this, "名称无效请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setCancelClickListener(view1 -> {
                    })
                    .setCancelable(true).build()
                    .show();
        });
        // Attached last, after the mode setup above has ticked its boxes without triggering the
        // listener.
        buyOpenCheckBox.setOnCheckedChangeListener(this);
        buyCloseCheckBox.setOnCheckedChangeListener(this);
        sellOpenCheckBox.setOnCheckedChangeListener(this);
        sellCloseCheckBox.setOnCheckedChangeListener(this);
    }

    //Http
    private void httpGetAllOptional() {
        //获取参数
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        // Posts {"phone": ...} as JSON. On code 0, it adds one zero price placeholder per
        // watch-list instrument and sends one insPrice request for each over the socket.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance().API()
                .getAllOptional(body)
                .compose(setThread())
                .subscribe(new BaseObserver<GetAllOptionalBean>() {
                    @Override
                    protected void onSuccess(BaseBean<GetAllOptionalBean> baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            //获取现价
                            customizeOptionalList = baseBean.getResult().getInstruments();
                            // With 3 instruments the counter starts at 3, and three matching
                            // replies bring it to 0 and open the picker. An empty watch list
                            // leaves the counter at 0 and the price list empty, so nothing opens.
                            pendingPriceReplies = customizeOptionalList.size();
                            for (GetAllOptionalBean.InstrumentsBean instrumentsBean : customizeOptionalList) {
                                // The placeholder is added before its request goes out, so the
                                // reply always finds a slot to replace and the list keeps
                                // watch-list order.
                                priceChangeBeanList.add(new CurrentPriceBean.PriceChange(instrumentsBean.getInstrument(), 0, 0));
                                String market = instrumentsBean.getExchange();
                                // These locals shadow the target field, so the current
                                // instrument's target is left untouched.
                                String target = instrumentsBean.getCode();
                                String symbol = instrumentsBean.getInstrument();
                                byte[] data = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean(market, target, symbol));
                                socketService.sendData(data, Api.insPrice);
                            }
                        }
                    }

                    // Failures are dropped: aim stays "选择合约" and no picker opens.
                    @Override
                    protected void onFailure(Throwable e, boolean errorMsg) throws Exception {

                    }
                });
    }

    /**
     * Validates and sends a new order as one addCon frame: the header from
     * ConditionOrderBean.sendConditionBean followed by the active list's records. The outcome
     * arrives later as an addConResult event.
     */
    private void initSendOrderData() {
        // Uses the stored account rather than the accountId field, which is never set in "home"
        // mode.
        String accountId = PreferenceUtils.getPrefString(this, "account_id", "");
        Log.i("initSendOrderData", localId + "");
        String systemId = this.systemId;
        String instrument = this.instrument;
        // An empty field keeps the current volume; a non-empty one must parse as an int.
        if (!handNumberEditText.getText().toString().equals("")) {
            volume = Integer.parseInt(handNumberEditText.getText().toString());
        }
        String direction = this.direction + "";
        String localChain = this.localChain;
        String systemChain = this.systemChain;
        String conditionType = this.conditionType;

        // Recomputed from the active type's list only; the other lists are not looked at, even if
        // they hold items.
        if (conditionType.equals("2")) {
            conditionSize = maConditionBeans.size();
        } else if (conditionType.equals("0")) {
            conditionSize = fixPriceConditionBeans.size();
        } else if (conditionType.equals("1")) {
            conditionSize = bollConditionBeans.size();
        } else if (conditionType.equals("3")) {
            conditionSize = singleMaConditionBeans.size();
        }
        int status = 0;
        ConditionOrderBean conditionOrderBean;
        // Sends only when all six checks pass. Otherwise a toast names the first failing check
        // after the account; an empty account shows no toast here, because the start button checks
        // it before calling.
        if (!accountId.equals("") && instrument != null && volume != 0 && conditionSize != 0 && !localChain.equals("") && localId != -1) {
            conditionOrderBean = new ConditionOrderBean(accountId, localId + "", systemId, instrument, volume, direction, localChain, systemChain, conditionType, conditionSize, status);
            byte[] data = ConditionOrderBean.sendConditionBean(conditionOrderBean);
            if (conditionType.equals("2")) {
                // Each record here is exactly 14 bytes, copied into its slot at i * 14: 3
                // conditions add 42 bytes after the header. The encoder must return at least 14
                // bytes, or arraycopy throws.
                byte[] mas = new byte[maConditionBeans.size() * 14];
                for (int i = 0; i < maConditionBeans.size(); i++) {
                    System.arraycopy(MaConditionBean.sendMaConditionBeanData(maConditionBeans.get(i)), 0, mas, i * 14, 14);

                }
                byte[] merger = ByteUtil.byteMerger(data, mas);
                socketService.sendData(merger, Api.addCon);
            } else if (conditionType.equals("0")) {
                Log.i("fixPriceConditionBeans", fixPriceConditionBeans.toString());
                // Each fixed-price record is exactly 10 bytes at i * 10, so 2 conditions add 20
                // bytes after the header.
                byte[] fixs = new byte[fixPriceConditionBeans.size() * 10];
                for (int i = 0; i < fixPriceConditionBeans.size(); i++) {
                    System.arraycopy(FixPriceConditionBean.sendFixConditionBeanData(fixPriceConditionBeans.get(i)), 0, fixs, i * 10, 10);

                }
                byte[] merger = ByteUtil.byteMerger(data, fixs);
                socketService.sendData(merger, Api.addCon);
            } else if (conditionType.equals("1")) {
                // Each Boll record is exactly 7 bytes at i * 7, so 4 conditions add 28 bytes.
                byte[] bolls = new byte[bollConditionBeans.size() * 7];
                for (int i = 0; i < bollConditionBeans.size(); i++) {
                    System.arraycopy(BollConditionBean.sendBollConditionBeanData(bollConditionBeans.get(i)), 0, bolls, i * 7, 7);

                }
                byte[] merger = ByteUtil.byteMerger(data, bolls);
                socketService.sendData(merger, Api.addCon);
            } else if (conditionType.equals("3")) {
                // Each single-MA record is exactly 10 bytes at i * 10, the same width as a
                // fixed-price record.
                byte[] singleMas = new byte[singleMaConditionBeans.size() * 10];
                for (int i = 0; i < singleMaConditionBeans.size(); i++) {
                    System.arraycopy(SingleMaConditionBean.sendSingleMaConditionBeanData(singleMaConditionBeans.get(i)), 0, singleMas, i * 10, 10);

                }
                byte[] merger = ByteUtil.byteMerger(data, singleMas);
                socketService.sendData(merger, Api.addCon);
            }

        } else if (instrument == null) {
            Toast.makeText(this, "请选择合约", Toast.LENGTH_SHORT).show();
        } else if (volume == 0) {
            Toast.makeText(this, "手数不能为空", Toast.LENGTH_SHORT).show();
        } else if (conditionSize == 0) {
            Toast.makeText(this, "条件不能为空", Toast.LENGTH_SHORT).show();
        } else if (localChain.equals("")) {
            Toast.makeText(this, "不连锁条件单请选择  不选择", Toast.LENGTH_SHORT).show();
        } else if (localId == -1) {
            Toast.makeText(this, "请选择 无连锁", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the edited order as a modCon frame: the header from changeConditionBean, which also
     * carries customizeName and chainName, followed by the active list's records. The server's
     * modCon echo, handled in onMessageEvent, returns the result to the caller.
     */
    private void initAlterOrderData() {
        Log.i("initAlterOrderData", localChain + "");
        // These checks read volume and conditionSize as loaded from the order, before the hand
        // field is reread below.
        if (volume == 0) {
            Toast.makeText(this, "手数不能为空", Toast.LENGTH_SHORT).show();
        } else if (conditionSize == 0) {
            Toast.makeText(this, "条件不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!handNumberEditText.getText().toString().equals("")) {
                volume = Integer.parseInt(handNumberEditText.getText().toString());
            }
            // The size sent is the active list's size, not the stored conditionSize. The account,
            // ids and status are the edited order's own, unlike initSendOrderData, which uses the
            // stored account and status 0.
            ConditionOrderBean conditionOrderBean;
            if (conditionType.equals("2")) {
                conditionOrderBean = new ConditionOrderBean(accountId, customizeName, localId + "", systemId, instrument, volume, direction + "", localChain, systemChain, chainName, conditionType, maConditionBeans.size(), status);
                byte[] data = ConditionOrderBean.changeConditionBean(conditionOrderBean);

                // Same record layout as for a new order: 14 bytes per condition at i * 14.
                byte[] mas = new byte[maConditionBeans.size() * 14];
                for (int i = 0; i < maConditionBeans.size(); i++) {
                    System.arraycopy(MaConditionBean.sendMaConditionBeanData(maConditionBeans.get(i)), 0, mas, i * 14, 14);

                }
                byte[] merger = ByteUtil.byteMerger(data, mas);
                socketService.sendData(merger, Api.modCon);

            } else if (conditionType.equals("0")) {
                conditionOrderBean = new ConditionOrderBean(accountId, customizeName, localId + "", systemId, instrument, volume, direction + "", localChain, systemChain, chainName, conditionType, fixPriceConditionBeans.size(), status);
                byte[] data = ConditionOrderBean.changeConditionBean(conditionOrderBean);

                // Records are 10 bytes each, at i * 10.
                byte[] fixs = new byte[fixPriceConditionBeans.size() * 10];
                for (int i = 0; i < fixPriceConditionBeans.size(); i++) {
                    System.arraycopy(FixPriceConditionBean.sendFixConditionBeanData(fixPriceConditionBeans.get(i)), 0, fixs, i * 10, 10);

                }
                byte[] merger = ByteUtil.byteMerger(data, fixs);
                socketService.sendData(merger, Api.modCon);
            } else if (conditionType.equals("1")) {
                conditionOrderBean = new ConditionOrderBean(accountId, customizeName, localId + "", systemId, instrument, volume, direction + "", localChain, systemChain, chainName, conditionType, bollConditionBeans.size(), status);
                byte[] data = ConditionOrderBean.changeConditionBean(conditionOrderBean);

                // Records are 7 bytes each, at i * 7.
                byte[] bolls = new byte[bollConditionBeans.size() * 7];
                for (int i = 0; i < bollConditionBeans.size(); i++) {
                    System.arraycopy(BollConditionBean.sendBollConditionBeanData(bollConditionBeans.get(i)), 0, bolls, i * 7, 7);

                }
                byte[] merger = ByteUtil.byteMerger(data, bolls);
                socketService.sendData(merger, Api.modCon);
            } else if (conditionType.equals("3")) {
                Log.i("singleMaConditionBeans", singleMaConditionBeans.size() + "");
                conditionOrderBean = new ConditionOrderBean(accountId, customizeName, localId + "", systemId, instrument, volume, direction + "", localChain, systemChain, chainName, conditionType, singleMaConditionBeans.size(), status);
                byte[] data = ConditionOrderBean.changeConditionBean(conditionOrderBean);

                // Records are 10 bytes each, at i * 10.
                byte[] singleMas = new byte[singleMaConditionBeans.size() * 10];
                for (int i = 0; i < singleMaConditionBeans.size(); i++) {
                    System.arraycopy(SingleMaConditionBean.sendSingleMaConditionBeanData(singleMaConditionBeans.get(i)), 0, singleMas, i * 10, 10);

                }
                byte[] merger = ByteUtil.byteMerger(data, singleMas);
                socketService.sendData(merger, Api.modCon);
            }

        }

    }

    @Override
    protected void setUpData() {
        // An empty preference makes Gson return null, which is then what getChinese receives.
        dictionaryJson = PreferenceUtils.getPrefString(this, "dictionaryJson", "");
        dictionaryList = new Gson().fromJson(dictionaryJson, new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
        }.getType());
        // Empties all four condition tables. onActivityResult reloads whole tables, so anything
        // left over from an earlier screen would otherwise appear in the list.
        LitePal.getDatabase();
        LitePal.deleteAll(MaConditionBean.class);
        LitePal.deleteAll(FixPriceConditionBean.class);
        LitePal.deleteAll(BollConditionBean.class);
        LitePal.deleteAll(SingleMaConditionBean.class);

    }

    /**
     * 获取默认手数
     *
     * @param exchange 交易所
     * @param target   品种代码
     */
    private void httpGetSingleHand(String exchange, String target) {
        //获取参数
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        // Posts phone, market and code. On code 0, the returned sum becomes the hand field's text;
        // on failure the field is left unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("market", exchange);
        map.put("code", target);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance().API()
                .getSingleHandNum(body)
                .compose(setThread())
                .subscribe(new BaseObserver<SingleHandNumBean>() {
                    @Override
                    protected void onSuccess(BaseBean<SingleHandNumBean> baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            defaultHand = baseBean.getResult().getInstrument().getSum() + "";
                            handNumberEditText.setText(defaultHand);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean errorMsg) throws Exception {

                    }
                });
    }

    //Socket
    @Override
    protected void bindService() {
        // socketService is assigned once the binding connects and kept on disconnect. The binding
        // is released in onDestroy.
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
        Intent bindIntent = new Intent(getApplicationContext(), SocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Keeps direction in step with the boxes. Ticking a box clears the opposite side, and ticking
     * both boxes of one side gives 5 (buy) or 6 (sell) and shows the warning. Each
     * setChecked(false) re-enters this method for a box whose state actually changes and runs its
     * unchecked branch. While 5 or 6 is set, the other side's boxes cannot be clicked, so leaving
     * it takes unchecking one of its own boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_buy_open:
                // Example: with buy close already ticked (4), ticking buy open sets 1 and then 5,
                // hides nothing, and locks both sell boxes.
                if (isChecked) {
                    direction = 1;
                    sellOpenCheckBox.setChecked(false);
                    sellCloseCheckBox.setChecked(false);
                    if (buyCloseCheckBox.isChecked()) {
                        //同时选择方向按钮
                        direction = 5;
                        //提示
                        warnLinearLayout.setVisibility(View.VISIBLE);
                        sellOpenCheckBox.setClickable(false);
                        sellCloseCheckBox.setClickable(false);
                    }
                } else {
                    // Unchecking falls back to the code of the remaining ticked box: 5 with buy
                    // open cleared becomes 4. With no box ticked, it becomes 0.
                    warnLinearLayout.setVisibility(View.GONE);
                    sellOpenCheckBox.setClickable(true);
                    sellCloseCheckBox.setClickable(true);
                    if (buyCloseCheckBox.isChecked()) {
                        direction = 4;
                    }
                    if (!buyCloseCheckBox.isChecked()
                            && !buyOpenCheckBox.isChecked()
                            && !sellOpenCheckBox.isChecked()
                            && !sellCloseCheckBox.isChecked()) {
                        direction = 0;
                    }
                }
                break;
            case R.id.cb_buy_close:
                if (isChecked) {
                    // Example: with buy open ticked (1), ticking buy close sets 4, then 5, because
                    // buy open is still ticked.
                    direction = 4;
                    sellOpenCheckBox.setChecked(false);
                    sellCloseCheckBox.setChecked(false);
                    if (buyOpenCheckBox.isChecked()) {
                        //同时选择方向按钮
                        direction = 5;
                        //提示
                        warnLinearLayout.setVisibility(View.VISIBLE);
                        sellOpenCheckBox.setClickable(false);
                        sellCloseCheckBox.setClickable(false);
                    }
                } else {
                    warnLinearLayout.setVisibility(View.GONE);
                    sellOpenCheckBox.setClickable(true);
                    sellCloseCheckBox.setClickable(true);
                    // 5 with buy close cleared falls back to 1; with no box left ticked, it
                    // becomes 0.
                    if (buyOpenCheckBox.isChecked()) {
                        direction = 1;
                    }
                    if (!buyCloseCheckBox.isChecked()
                            && !buyOpenCheckBox.isChecked()
                            && !sellOpenCheckBox.isChecked()
                            && !sellCloseCheckBox.isChecked()) {
                        direction = 0;
                    }
                }
                break;
            case R.id.cb_sell_open:
                if (isChecked) {
                    buyOpenCheckBox.setChecked(false);
                    buyCloseCheckBox.setChecked(false);
                    // Set after the buy boxes are cleared, so their nested unchecked callbacks run
                    // first and cannot leave another code behind.
                    direction = 2;
                    if (sellCloseCheckBox.isChecked()) {
                        //同时选择方向按钮
                        direction = 6;
                        //提示
                        warnLinearLayout.setVisibility(View.VISIBLE);
                        buyOpenCheckBox.setClickable(false);
                        buyCloseCheckBox.setClickable(false);
                    }
                } else {
                    warnLinearLayout.setVisibility(View.GONE);
                    buyOpenCheckBox.setClickable(true);
                    buyCloseCheckBox.setClickable(true);
                    // 6 with sell open cleared falls back to 3; with no box left ticked, it
                    // becomes 0.
                    if (sellCloseCheckBox.isChecked()) {
                        direction = 3;
                    }
                    if (!buyCloseCheckBox.isChecked()
                            && !buyOpenCheckBox.isChecked()
                            && !sellOpenCheckBox.isChecked()
                            && !sellCloseCheckBox.isChecked()) {
                        direction = 0;
                    }
                }
                break;
            case R.id.cb_sell_close:
                if (isChecked) {
                    direction = 3;
                    buyOpenCheckBox.setChecked(false);
                    buyCloseCheckBox.setChecked(false);
                    if (sellOpenCheckBox.isChecked()) {
                        //同时选择方向按钮
                        direction = 6;
                        buyOpenCheckBox.setClickable(false);
                        buyCloseCheckBox.setClickable(false);
                        //提示
                        warnLinearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    warnLinearLayout.setVisibility(View.GONE);
                    buyOpenCheckBox.setClickable(true);
                    buyCloseCheckBox.setClickable(true);
                    // 6 with sell close cleared falls back to 2; with no box left ticked, it
                    // becomes 0.
                    if (sellOpenCheckBox.isChecked()) {
                        direction = 2;
                    }
                    if (!buyCloseCheckBox.isChecked()
                            && !buyOpenCheckBox.isChecked()
                            && !sellOpenCheckBox.isChecked()
                            && !sellCloseCheckBox.isChecked()) {
                        direction = 0;
                    }
                }
                break;
        }
    }

    /**
     * Both pickers use request code 1000, and the result code selects the branch: 1001, 1003, 1004
     * and 1005 reload the maConditionBeans, fixPriceConditionBeans, bollConditionBeans and
     * singleMaConditionBeans tables, and 1002 delivers a picked instrument. Any other code, a
     * cancelled screen included, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1000 && resultCode == 1001) {
            // Reloads the whole table, which is why setUpData empties it and edit mode saves the
            // stored conditions first. A fresh adapter replaces the old one.
            maConditionBeans = LitePal.findAll(MaConditionBean.class);
            maConditionAdapter = new MaConditionAdapter(R.layout.item_rv_condition, maConditionBeans);
            conditionRecyclerView.setAdapter(maConditionAdapter);
            maConditionAdapter.notifyDataSetChanged();
            Log.i("maConditionBeans", maConditionBeans.toString());
            Log.i("maConditionBeans", maConditionBeans.size() + "");
        } else if (requestCode == 1000 && resultCode == 1002) {
            //选中的合约
            exchange = data.getStringExtra("exchange");
            target = data.getStringExtra("target");
            instrument = data.getStringExtra("instrument");
            price = data.getDoubleExtra("price", 0);
            change = data.getDoubleExtra("change", 0);
            chineseInstrument = StringUtil.getChinese(instrument, dictionaryList);
            instrumentNameTextView.setText(chineseInstrument);
            instrumentPriceTextView.setText(MathUtil.doubleToString(price));
            instrumentChangeTextView.setText(MathUtil.doubleToPersent(change));
        } else if (requestCode == 1000 && resultCode == 1003) {
            fixPriceConditionBeans = LitePal.findAll(FixPriceConditionBean.class);
            fixConditionAdapter = new FixConditionAdapter(R.layout.item_rv_condition, fixPriceConditionBeans);
            conditionRecyclerView.setAdapter(fixConditionAdapter);
            fixConditionAdapter.notifyDataSetChanged();
        } else if (requestCode == 1000 && resultCode == 1004) {
            bollConditionBeans = LitePal.findAll(BollConditionBean.class);
            bollConditionAdapter = new BollConditionAdapter(R.layout.item_rv_condition, bollConditionBeans);
            conditionRecyclerView.setAdapter(bollConditionAdapter);
            bollConditionAdapter.notifyDataSetChanged();
        } else if (requestCode == 1000 && resultCode == 1005) {
            singleMaConditionBeans = LitePal.findAll(SingleMaConditionBean.class);
            singleMaConditionAdapter = new SingleMaConditionAdapter(R.layout.item_rv_condition, singleMaConditionBeans);
            conditionRecyclerView.setAdapter(singleMaConditionAdapter);
            singleMaConditionAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化PopWin
     *
     * @param view 附属LinearLayout
     */
    private void initPopWin(View view, ImageView imageView, boolean isChain) {
        View popupWindowView;
        if (isChain) {
            popupWindowView = getLayoutInflater().inflate(R.layout.pop_rv_list, null);
            chainRecyclerView = popupWindowView.findViewById(R.id.rv_pop_win_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            chainRecyclerView.setLayoutManager(linearLayoutManager);
            // chainAdapter may still be null, or hold the previous request's list, if no pushCon
            // entry has arrived yet.
            chainRecyclerView.setAdapter(chainAdapter);
        } else {
            popupWindowView = getLayoutInflater().inflate(R.layout.pop_condition_type, null);
            TextView maTextView = popupWindowView.findViewById(R.id.tv_pop_new_condition_ma);
            TextView fixPriceTextView = popupWindowView.findViewById(R.id.tv_pop_new_condition_fixed_price);
            TextView bollTextView = popupWindowView.findViewById(R.id.tv_pop_new_condition_boll);
            TextView singleMaTextView = popupWindowView.findViewById(R.id.tv_pop_new_condition_single_ma);
            // Picking a type keeps only that type's table and list; the other three are emptied in
            // both LitePal and memory. Picking the current type again clears the others but keeps
            // its own conditions.
            maTextView.setOnClickListener(view1 -> {
                conditionType = "2";
                newConditionTypeTextView.setText(maTextView.getText());
                popupWindow.dismiss();
                LitePal.deleteAll(FixPriceConditionBean.class);
                LitePal.deleteAll(BollConditionBean.class);
                LitePal.deleteAll(SingleMaConditionBean.class);
                fixPriceConditionBeans.clear();
                bollConditionBeans.clear();
                singleMaConditionBeans.clear();
                conditionRecyclerView.removeAllViews();
            });
            fixPriceTextView.setOnClickListener(view1 -> {
                conditionType = "0";
                newConditionTypeTextView.setText(fixPriceTextView.getText());
                popupWindow.dismiss();
                LitePal.deleteAll(MaConditionBean.class);
                LitePal.deleteAll(BollConditionBean.class);
                LitePal.deleteAll(SingleMaConditionBean.class);
                maConditionBeans.clear();
                bollConditionBeans.clear();
                singleMaConditionBeans.clear();
                conditionRecyclerView.removeAllViews();
            });
            bollTextView.setOnClickListener(view1 -> {
                conditionType = "1";
                newConditionTypeTextView.setText(bollTextView.getText());
                popupWindow.dismiss();
                LitePal.deleteAll(MaConditionBean.class);
                LitePal.deleteAll(FixPriceConditionBean.class);
                LitePal.deleteAll(SingleMaConditionBean.class);
                maConditionBeans.clear();
                fixPriceConditionBeans.clear();
                singleMaConditionBeans.clear();
                conditionRecyclerView.removeAllViews();
            });
            singleMaTextView.setOnClickListener(view1 -> {
                conditionType = "3";
                newConditionTypeTextView.setText(singleMaTextView.getText());
                popupWindow.dismiss();
                LitePal.deleteAll(MaConditionBean.class);
                LitePal.deleteAll(FixPriceConditionBean.class);
                LitePal.deleteAll(BollConditionBean.class);
                maConditionBeans.clear();
                fixPriceConditionBeans.clear();
                bollConditionBeans.clear();
                conditionRecyclerView.removeAllViews();
            });
        }
        // The fourth argument makes the popup focusable.
        popupWindow = new PopupWindow(popupWindowView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view, 0, ResolutionUtil.dip2px(this, 3));
        ScreenUtil.backgroundAlpha(0.6f, NewConditionOrderActivity.this);
        popupWindow.setOnDismissListener(() -> {
            ScreenUtil.backgroundAlpha(1.0f, NewConditionOrderActivity.this);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null));
        });
    }

    //PushData
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Dispatches socket pushes by head type: pushCon chain entries, addConResult and
        // modConResult outcomes, the modCon echo of a modified order, and insPrice price replies.
        if (messageEvent.getHeadType() == Api.pushCon) {
            //条件单回推
            ConditionOrderBean conditionBean = ConditionOrderBean.getConditionBean(messageEvent.message);
            conditionOrderBeanList.add(conditionBean);
            Log.i("conditionOrderBeanList", conditionOrderBeanList.toString());
            Log.i("source", source + "");
            // In close-out mode the finished list goes back to the caller as JSON under result
            // code Api.addCon, and the screen closes. A first entry with condition_size 0 is
            // removed before the list is returned.
            if (source.equals("closeConditionOrder") && conditionBean.getIsEnd().equals("1")) {
                if (conditionOrderBeanList.get(0).getCondition_size() == 0) {
                    conditionOrderBeanList.remove(0);
                }
                Intent intent = new Intent();
                intent.putExtra("conditionBeanListJson", new Gson().toJson(conditionOrderBeanList));
                setResult(Api.addCon, intent);
                finish();
            } else if (conditionBean.getIsEnd().equals("1") && conditionOrderBeanList.get(0).getCondition_size() != 0) {
                Log.i("conditionOrderBeanList123", conditionOrderBeanList.toString());
                ConditionOrderBean noChainPlaceholder = new ConditionOrderBean("0", "不选择", "0", "0",
                        "不选择", 0, "-1", "0", "0", "-1", 0, 0);
                conditionOrderBeanList.add(0, noChainPlaceholder);
                Log.i("local_id !=1", "local_id ： " + conditionOrderBeanList.get(conditionOrderBeanList.size() - 1).getLocal_id());
                localId = Integer.parseInt(conditionOrderBeanList.get(conditionOrderBeanList.size() - 1).getLocal_id());
                localId++;
            } else if (conditionBean.getIsEnd().equals("1") && conditionOrderBeanList.get(0).getCondition_size() == 0) {
                Log.i("local_id !=1", "local_id ： " + 0);
                localId = 0;
                conditionOrderBeanList.clear();
                ConditionOrderBean noChainPlaceholder = new ConditionOrderBean("0", "无", "0", "0",
                        "无", 0, "-1", "0", "0", "-1", 0, 0);
                conditionOrderBeanList.add(0, noChainPlaceholder);
            }
            // The adapter is rebuilt after every entry. Picking a row copies its customize_name,
            // local_id and system_id into chainName, localChain and systemChain, which the next
            // send uses.
            chainAdapter = new ChainAdapter(R.layout.item_rv_new_condition, conditionOrderBeanList);
            chainAdapter.setOnItemClickListener((adapter, view, position) -> {
                newConditionChainTextView.setText(conditionOrderBeanList.get(position).getCustomize_name());
                chainName = conditionOrderBeanList.get(position).getCustomize_name();
                localChain = conditionOrderBeanList.get(position).getLocal_id();
                systemChain = conditionOrderBeanList.get(position).getSystem_id();
                popupWindow.dismiss();
            });
        } else if (messageEvent.getHeadType() == Api.addConResult) {
            //添加条件单结果
            ConditionResultBean resultBean = ConditionResultBean.getAddConditionResult(messageEvent.message);
            Log.i("conditionResultBean", resultBean.toString());
            // Code 101 is success. In close-out mode the chain list is requested again, and the
            // screen closes only when the pushCon end branch above returns it; in other modes it
            // closes at once. Codes 102 and 103 show a dialog and keep the screen open; other
            // codes are ignored.
            switch (resultBean.getCode()) {
                case 101:
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    if (source.equals("closeConditionOrder")) {
                        socketService.sendData(new byte[]{}, Api.pushCon);
                    } else {
                        finish();
                        conditionOrderBeanList.clear();
                    }
                    break;
                case 102:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("未找到相应条件单")
                            .setCancelable(true).build()
                            .show();
                    break;
                case 103:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("持仓数量太少")
                            .setCancelable(true).build()
                            .show();
                    break;
            }
        } else if (messageEvent.getHeadType() == Api.modConResult) {
            //修改条件单结果
            ConditionResultBean resultBean = ConditionResultBean.getAddConditionResult(messageEvent.message);
            Log.i("conditionResultBean", resultBean.toString());
            // Success only shows a toast; the screen is closed by the modCon branch below, not
            // here. Codes 102 to 105 each show a dialog, and other codes are ignored.
            switch (resultBean.getCode()) {
                case 101:
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("未找到相应条件单")
                            .setCancelable(true).build()
                            .show();
                    break;
                case 103:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("用户名已存在")
                            .setCancelable(true).build()
                            .show();
                    break;
                case 104:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("持仓数量太少")
                            .setCancelable(true).build()
                            .show();
                    break;
                case 105:
                    new DialogBuilder(this, R.layout.dialog_custom,
                            R.style.CustomDialog, ResolutionUtil.dip2px(this, 238), ResolutionUtil.dip2px(this, 86))
                            .setTitle("条件单名称不能为空")
                            .setCancelable(true).build()
                            .show();
                    break;
            }
        } else if (messageEvent.getHeadType() == Api.modCon) {
            // Echo of the modified order. It is decoded, returned to the caller as JSON under
            // result code Api.modCon, and the screen closes.
            ConditionOrderBean conditionOrderBean = ConditionOrderBean.getChangeConditionBean(messageEvent.message);
            Log.i("ModConditionOrderBean", conditionOrderBean.toString());
            String json = new Gson().toJson(conditionOrderBean);
            Intent intent = new Intent();
            intent.putExtra("modConditionResultJson", json);
            setResult(Api.modCon, intent);
            finish();
        } else if (messageEvent.getHeadType() == Api.insPrice) {
            // Price replies outside the instrument-picker flow are ignored.
            if (aim.equals("选择合约")) {
                //获取现价
                CurrentPriceBean currentPriceBean = CurrentPriceBean.getCurrentPriceBean(messageEvent.message);
                // Only the first PriceChange of each reply is used, so the reply must contain at
                // least one. It replaces every entry with the same instrument, and the counter
                // drops once per match, so an instrument listed twice fills both slots from a
                // single reply.
                List<CurrentPriceBean.PriceChange> priceChangeList = new ArrayList<>(currentPriceBean.getPriceChangeList());
                for (int i = 0; i < priceChangeBeanList.size(); i++) {
                    if (priceChangeList.get(0).getInstrument().equals(priceChangeBeanList.get(i).getInstrument())) {
                        priceChangeBeanList.set(i, priceChangeList.get(0));
                        --pendingPriceReplies;
                    }
                }
                // The picker opens only after every instrument has had its reply. One missing
                // reply leaves pendingPriceReplies above 0, and the picker never opens. A reply to another
                // screen's request that comes before the watch list finds it empty and opens nothing.
                if (pendingPriceReplies == 0 && !priceChangeBeanList.isEmpty()) {
                    Gson gson = new Gson();
                    String priceChangeBeanListJson = gson.toJson(priceChangeBeanList);
                    String customizeOptionalListJson = gson.toJson(customizeOptionalList);
                    Intent intent = new Intent(this, OptionalActivity.class);
                    intent.putExtra("source", "newCondition");
                    intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                    intent.putExtra("customizeOptionalListJson", customizeOptionalListJson);
                    // The picked instrument comes back to onActivityResult under request code
                    // 1000.
                    startActivityForResult(intent, 1000);
                    overridePendingTransition(R.anim.slide_in_left, 0);
                    // Clearing aim keeps later price replies from opening the picker a second
                    // time.
                    aim = "";
                }
            }
        }
    }

    /**
     * Same exit as the toolbar arrow: finish with the slide-out-to-bottom animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * Releases the binding made in bindService, so serviceConnection must already be set when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
