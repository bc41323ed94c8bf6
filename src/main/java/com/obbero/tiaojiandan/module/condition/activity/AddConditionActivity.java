/*
 * Lets the user build one trading condition for an instrument and save it, while showing that
 * instrument's K-line chart and live price. The intent extra conditionType picks which of four
 * forms is visible. Each form field opens a pop-up list whose entry at index 0 is the current
 * choice, and the add button reads those index-0 entries into a bean, saves it, sets a result code
 * and finishes. Chart history is requested through SocketService, and replies, bar pushes and
 * price pushes come back as MessageEvents on the main thread via EventBus. The shared fields
 * kCycle, realCycle, day and startDate tie the cycle radio buttons, history paging and live bar
 * merging together, and socketService stays null until the service connection reports in.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.zaldavex.kchartlib.chart.KChartView;
import com.github.zaldavex.kchartlib.chart.formatter.DateFormatter;
import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.condition.adapter.PopWinAdapter;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.PopWinBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.module.home.bean.KHistoryBean;
import com.obbero.tiaojiandan.module.home.bean.KLinePushBean;
import com.obbero.tiaojiandan.module.kchart.adapter.KChartAdapter;
import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.net.socket.bean.LocalEvent;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.MathUtil;
import com.obbero.tiaojiandan.utils.OnClickUtil;
import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.ScreenUtil;
import com.obbero.tiaojiandan.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements KChartView.KChartRefreshListener so the chart can call back onLoadMoreBegin; initData
 * registers it and also calls it once directly.
 */
public class AddConditionActivity extends BaseActivity implements KChartView.KChartRefreshListener{

    @BindView(R.id.tv_add_ma_condition_cycle)
    TextView addConditionCycleTextView;
    @BindView(R.id.tv_add_ma_condition_price_type)
    TextView addConditionPriceTypeTextView;
    @BindView(R.id.tv_add_ma_condition_action)
    TextView addConditionActionTextView;
    @BindView(R.id.tv_add_ma_condition_ma_1)
    TextView addConditionMa1TextView;
    @BindView(R.id.tv_add_ma_condition_ma_2)
    TextView addConditionMa2TextView;
    @BindView(R.id.tv_add_condition_cancel)
    TextView addConditionCancelTextView;
    @BindView(R.id.tv_add_condition_add)
    TextView addConditionAddTextView;
    @BindView(R.id.tv_add_fix_condition_price_type)
    TextView addFixConditionPriceTypeTextView;
    @BindView(R.id.tv_add_fix_condition_symbol)
    TextView addFixConditionSymbolTextView;
    @BindView(R.id.edit_add_fix_condition_price)
    EditText addFixConditionPriceEditText;
    @BindView(R.id.layout_fix_condition)
    RelativeLayout fixConditionLayout;
    @BindView(R.id.layout_ma_condition)
    LinearLayout maConditionLinearLayout;
    @BindView(R.id.tv_add_boll_condition_cycle)
    TextView addBollConditionCycleTextView;
    @BindView(R.id.tv_add_boll_condition_price_type)
    TextView addBollConditionPriceTypeTextView;
    @BindView(R.id.tv_add_boll_condition_action)
    TextView addBollConditionActionTextView;
    @BindView(R.id.tv_add_boll_condition)
    TextView addBollConditionTextView;
    @BindView(R.id.layout_boll_condition)
    LinearLayout bollConditionLinearLayout;
    @BindView(R.id.tv_add_condition_instrument)
    TextView addConditionInstrument;
    @BindView(R.id.rp_condition_cycle)
    RadioGroup cycleRadioGroup;
    @BindView(R.id.rbtn_condition_cycle_one_min)
    RadioButton oneMinRbtn;
    @BindView(R.id.rbtn_condition_cycle_five_min)
    RadioButton fiveMinRbtn;
    @BindView(R.id.rbtn_condition_cycle_fifteen_min)
    RadioButton fifteenMinRbtn;
    @BindView(R.id.rbtn_condition_cycle_half_hour)
    RadioButton halfHourRbtn;
    @BindView(R.id.rbtn_condition_cycle_one_hour)
    RadioButton oneHourRbtn;
    @BindView(R.id.rbtn_condition_cycle_day)
    RadioButton dayRbtn;
    @BindView(R.id.tv_add_single_ma_condition_cycle)
    TextView addSingleMaConditionCycleTextView;
    @BindView(R.id.tv_add_single_ma_condition_price_type)
    TextView addSingleMaConditionPriceTypeTextView;
    @BindView(R.id.tv_add_single_ma_condition_action)
    TextView addSingleMaConditionActionTextView;
    @BindView(R.id.tv_add_single_ma_condition)
    TextView addSingleMaConditionTextView;
    @BindView(R.id.layout_single_ma_condition)
    LinearLayout singleMaConditionLinearLayout;
    @BindView(R.id.tv_add_condition_range)
    TextView addConditionRange;
    @BindView(R.id.tv_add_condition_now_price)
    TextView addConditionNowPrice;
    @BindView(R.id.condition_kchart_view)
    KChartView mKChartView;

    /**
     * Set only in onServiceConnected. Each sendData call below goes through it and needs the
     * binding to have completed.
     */
    public SocketService socketService;
    private ServiceConnection serviceConnection;//Servicecon控制socketservice
    /**
     * Date compared with each pushed bar to decide between a new bar and an update; refreshed from
     * mAdapter.getLastDate() after history loads and after each added bar.
     */
    String startDate = TimeUtil.getStartTime();//开始时间
    /**
     * Cycle code sent with history requests and matched against incoming pushes and history
     * packets: minutes for the intraday choices, 100 for daily bars.
     */
    private int kCycle = 5;
    private int day = 5;//向前加的天数
    private int realCycle = 5;//相邻Item之间的时间差
    /**
     * One of "0" fixed price, "1" Boll band, "2" two-MA cross or "3" single MA, read from the
     * intent. It picks both the visible form and the bean the add button saves.
     */
    private String conditionType;
    private String instrument;
    private String exchange;
    private String target;
    private String chineseInstrument;

    /**
     * Raw history packets collected until the end packet arrives; they are flattened into
     * kLineEntityList only then.
     */
    List<KHistoryBean> kHistoryBeanList = new ArrayList<>();
    /**
     * Bars merged from kHistoryBeanList for the current cycle, handed to the adapter in one call.
     */
    List<KLineEntity> kLineEntityList = new ArrayList<>();
    private KChartAdapter mAdapter = new KChartAdapter();

    /**
     * Set once onLoadMoreBegin sends a paging request. While true, history replies skip the 60-bar
     * minimum and are appended without clearing the adapter.
     */
    boolean isLoadMore = false;
    boolean isBackground = false;
    /**
     * Index into the indicator list toggled by the chart's indicator-change callback; 0 is MA, 1
     * is BOLL.
     */
    int indicatorsPosition = 0;

    /**
     * Option lists for the pop-ups, each holding PopWinBean(name, type) pairs. Whatever sits at
     * index 0 is the current selection, so choosing an option reorders the list rather than
     * storing an index.
     */
    List<PopWinBean> cycleList = new ArrayList<>();
    List<PopWinBean> priceTypeList = new ArrayList<>();
    List<PopWinBean> actionList = new ArrayList<>();
    List<PopWinBean> Ma1List = new ArrayList<>();
    List<PopWinBean> Ma2List = new ArrayList<>();
    List<PopWinBean> symbolList = new ArrayList<>();
    List<PopWinBean> BollList = new ArrayList<>();
    /**
     * Copies of the index-0 types taken when the add button is pressed; they hold nothing
     * meaningful before that.
     */
    int priceType,Ma1,Ma2,cycle,action,Boll;
    String symbol;
    double price;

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
        return R.layout.activity_add_condition;
    }

    @Override
    protected void setUpData() {
        // All five extras are read without defaults, and conditionType must be present because
        // equals is called on it below.
        conditionType = getIntent().getStringExtra("conditionType");
        instrument = getIntent().getStringExtra("instrument");
        chineseInstrument = getIntent().getStringExtra("chineseInstrument");
        exchange = getIntent().getStringExtra("exchange");
        target = getIntent().getStringExtra("target");
        addConditionInstrument.setText(chineseInstrument);
        // Hides all four forms first so only the one matching conditionType shows; any other value
        // leaves every form hidden.
        allViewGone();
        if(conditionType.equals("0")){
            fixConditionLayout.setVisibility(View.VISIBLE);
        }else if(conditionType.equals("2")){
            maConditionLinearLayout.setVisibility(View.VISIBLE);
        }else if(conditionType.equals("1")){
            bollConditionLinearLayout.setVisibility(View.VISIBLE);
        }else if(conditionType.equals("3"))
            singleMaConditionLinearLayout.setVisibility(View.VISIBLE);

        // 5分钟 goes first, making a 5-minute cycle the default selection to match kCycle = 5. The
        // types are minutes, which the radio-button switch in the cycle pop-up matches.
        cycleList.add(new PopWinBean("5分钟",5));
        cycleList.add(new PopWinBean("1分钟",1));
        cycleList.add(new PopWinBean("15分钟",15));
        cycleList.add(new PopWinBean("30分钟",30));
        cycleList.add(new PopWinBean("1小时",60));
        // Type 0 is the latest price and 1 the close; the chosen type is saved as a string in
        // price_type.
        priceTypeList.add(new PopWinBean("最新价",0));
        priceTypeList.add(new PopWinBean("收盘价",1));
        // Action types 1 for crossing up and 3 for crossing down, saved as the bean's condition
        // string.
        actionList.add(new PopWinBean("上穿",1));
        actionList.add(new PopWinBean("下穿",3));
        // Ma1List and Ma2List hold the same entries but are separate lists, so each MA field keeps
        // its own selection at index 0; the type is the MA period.
        Ma1List.add(new PopWinBean("MA5",5));
        Ma1List.add(new PopWinBean("MA10",10));
        Ma1List.add(new PopWinBean("MA20",20));
        Ma1List.add(new PopWinBean("MA40",40));
        Ma1List.add(new PopWinBean("MA60",60));
        Ma2List.add(new PopWinBean("MA5",5));
        Ma2List.add(new PopWinBean("MA10",10));
        Ma2List.add(new PopWinBean("MA20",20));
        Ma2List.add(new PopWinBean("MA40",40));
        Ma2List.add(new PopWinBean("MA60",60));
        // Comparison types 1 to 4 for >, >=, < and <=, used only by the fixed-price form and
        // stored as its condition string.
        symbolList.add(new PopWinBean(">",1));
        symbolList.add(new PopWinBean(">=",2));
        symbolList.add(new PopWinBean("<",3));
        symbolList.add(new PopWinBean("<=",4));
        // Rail types 0, 1 and 2 for upper, middle and lower band, saved as the Boll bean's rail
        // string.
        BollList.add(new PopWinBean("布林上轨",0));
        BollList.add(new PopWinBean("布林中轨",1));
        BollList.add(new PopWinBean("布林下轨",2));

        // Initial history request for the default cycle, with cycle, days and realCycle matching
        // the field defaults of 5. It is posted sticky, so EventBus keeps it for subscribers that
        // register after this call.
        HashMap<Object,Object> map = new HashMap<>();
        map.put("exchange",exchange);
        map.put("target",target);
        map.put("instrument",instrument);
        map.put("cycle",5);
        map.put("days",5);
        map.put("realCycle",5);
        Gson gson = new Gson();
        EventBus.getDefault().postSticky(new LocalEvent(Api.KLineHistoryData,gson.toJson(map)));
    }

    private void allViewGone(){
        maConditionLinearLayout.setVisibility(View.GONE);
        fixConditionLayout.setVisibility(View.GONE);
        bollConditionLinearLayout.setVisibility(View.GONE);
        singleMaConditionLinearLayout.setVisibility(View.GONE);

    }

    /**
     * Wires each form field to its pop-up, the cancel and add buttons and the cycle radio group,
     * then configures the chart and runs initData.
     */
    @Override
    protected void setUpView() {
        // Binds the @BindView fields; every listener below is set on those views.
        ButterKnife.bind(this);
        // Cycle fields use the overload with the extra boolean, which also clicks the matching
        // radio button so the chart and all cycle labels change together. startIndex 1 leaves the
        // current choice out of the pop-up.
        addConditionCycleTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(cycleList,R.layout.item_rv_new_condition,addConditionCycleTextView,1,true);
        });
        addConditionPriceTypeTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(priceTypeList,R.layout.item_rv_new_condition,addConditionPriceTypeTextView,1);
        });
        // The two MA fields of the cross form pass startIndex 0, so the full list is offered
        // including the current entry; the pop-up's click handler compares the pick against the
        // other MA field's text.
        addConditionMa1TextView.setOnClickListener((view)->{
            initPopWinSwapPosition(Ma1List,R.layout.item_rv_new_condition,addConditionMa1TextView,0);
        });
        addConditionActionTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(actionList,R.layout.item_rv_new_condition,addConditionActionTextView,0);
        });
        addConditionMa2TextView.setOnClickListener((view)->{
            initPopWinSwapPosition(Ma2List,R.layout.item_rv_new_condition,addConditionMa2TextView,0);
        });
        addFixConditionPriceTypeTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(priceTypeList,R.layout.item_rv_new_condition,addFixConditionPriceTypeTextView,1);
        });
        addFixConditionSymbolTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(symbolList,R.layout.item_rv_new_condition,addFixConditionSymbolTextView,1);
        });

        addBollConditionCycleTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(cycleList,R.layout.item_rv_new_condition,addBollConditionCycleTextView,1,true);
        });
        addBollConditionPriceTypeTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(priceTypeList,R.layout.item_rv_new_condition,addBollConditionPriceTypeTextView,1);
        });
        addBollConditionActionTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(actionList,R.layout.item_rv_new_condition,addBollConditionActionTextView,1);
        });
        addBollConditionTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(BollList,R.layout.item_rv_new_condition,addBollConditionTextView,1);
        });

        addSingleMaConditionCycleTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(cycleList,R.layout.item_rv_new_condition,addSingleMaConditionCycleTextView,1,true);
        });
        addSingleMaConditionPriceTypeTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(priceTypeList,R.layout.item_rv_new_condition,addSingleMaConditionPriceTypeTextView,1);
        });
        addSingleMaConditionActionTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(actionList,R.layout.item_rv_new_condition,addSingleMaConditionActionTextView,1);
        });
        addSingleMaConditionTextView.setOnClickListener((view)->{
            initPopWinSwapPosition(Ma1List,R.layout.item_rv_new_condition,addSingleMaConditionTextView,1);
        });


        addConditionCancelTextView.setOnClickListener((view)->{
            finish();
        });
        // Saves a bean for the visible form from the index-0 entries of the option lists, returns
        // a result code telling the caller which kind was added, and finishes. It runs only when
        // OnClickUtil.isFastClick() returns true.
        addConditionAddTextView.setOnClickListener((view)->{
            if (OnClickUtil.isFastClick()) {
                if(conditionType.equals("2")){
                    cycle = cycleList.get(0).getType();
                    priceType = priceTypeList.get(0).getType();
                    action = actionList.get(0).getType();
                    Ma1 = Ma1List.get(0).getType();
                    Ma2 = Ma2List.get(0).getType();
                    // Action, MA 1 and MA 2 must each have been chosen: a field still showing its
                    // placeholder text blocks the save with a toast. Cycle and price type are not
                    // checked here; their index-0 entries are used whatever the field shows.
                    if(!(addConditionActionTextView.getText().equals("动作")||addConditionMa1TextView.getText().equals("均线1")||addConditionMa2TextView.getText().equals("均线2"))){
                        MaConditionBean maConditionBean = new MaConditionBean();
                        // The name joins the selected labels in display order, e.g. 15分钟, 最新价,
                        // MA5, 上穿 and MA20 give "15分钟最新价MA5上穿MA20".
                        maConditionBean.setConditionName(cycleList.get(0).getName()+priceTypeList.get(0).getName()+Ma1List.get(0).getName()+actionList.get(0).getName()+Ma2List.get(0).getName());
                        maConditionBean.setCycle(cycle);
                        maConditionBean.setPrice_type(""+priceType);
                        maConditionBean.setCondition(""+action);
                        maConditionBean.setMa_1(Ma1);
                        maConditionBean.setMa_2(Ma2);
                        maConditionBean.save();

                        // Result codes differ per kind: 1001 two-MA cross, 1003 fixed price, 1004
                        // Boll, 1005 single MA.
                        setResult(1001,new Intent());
                        finish();
                    }else {
                        Toast.makeText(this,"以上条件必须全选！",Toast.LENGTH_SHORT).show();
                    }
                }else if(conditionType.equals("0")){
                    // The fixed-price form stores no cycle; only price type, comparison symbol and
                    // the typed price are saved.
                    priceType = priceTypeList.get(0).getType();
                    symbol = ""+symbolList.get(0).getType();
                    // Empty text and a lone decimal point are turned away. Any other text goes
                    // straight to Double.valueOf and must parse as a number.
                    if(!addFixConditionPriceEditText.getText().toString().equals("")&&!addFixConditionPriceEditText.getText().toString().equals(".")){
                        price = Double.valueOf(addFixConditionPriceEditText.getText().toString());
                        FixPriceConditionBean fixConditionBean = new FixPriceConditionBean();
                        // Concatenating a double adds a decimal part, so typing 3500 with 最新价 and
                        // >= chosen gives the name "最新价>=3500.0" and the price 3500.0.
                        fixConditionBean.setConditionName(priceTypeList.get(0).getName()+symbolList.get(0).getName()+price);
                        fixConditionBean.setPrice(price);
                        fixConditionBean.setCondition(symbol);
                        fixConditionBean.setPrice_type(priceType+"");
                        fixConditionBean.save();

                        setResult(1003,new Intent());
                        finish();
                    }else {
                        Toast.makeText(this,"请输入价格！",Toast.LENGTH_SHORT).show();
                    }
                }else if(conditionType.equals("1")){
                    cycle = cycleList.get(0).getType();
                    priceType = priceTypeList.get(0).getType();
                    action = actionList.get(0).getType();
                    Boll = BollList.get(0).getType();
                    // The Boll form has no placeholder check; whatever sits at index 0 of each
                    // list is saved.
                    BollConditionBean bollConditionBean = new BollConditionBean();
                    bollConditionBean.setConditionName(cycleList.get(0).getName()+priceTypeList.get(0).getName()+actionList.get(0).getName()+BollList.get(0).getName());
                    bollConditionBean.setCycle(cycle);
                    bollConditionBean.setRail(Boll+"");
                    bollConditionBean.setCondition(""+action);
                    bollConditionBean.setPrice_type(""+priceType);
                    bollConditionBean.save();

                    setResult(1004,new Intent());
                    finish();
                }else if(conditionType.equals("3")){
                    cycle = cycleList.get(0).getType();
                    priceType = priceTypeList.get(0).getType();
                    action = actionList.get(0).getType();
                    Ma1 = Ma1List.get(0).getType();
                    // The single-MA form reuses Ma1List, so its MA field and the cross form's
                    // first MA field share one selection list.
                    SingleMaConditionBean singleMaConditionBean= new SingleMaConditionBean();
                    singleMaConditionBean.setConditionName(cycleList.get(0).getName()+priceTypeList.get(0).getName()+actionList.get(0).getName()+Ma1List.get(0).getName());
                    singleMaConditionBean.setCycle(cycle);
                    singleMaConditionBean.setMa(Ma1);
                    singleMaConditionBean.setCondition(""+action);
                    singleMaConditionBean.setPrice_type(""+priceType);
                    singleMaConditionBean.save();

                    setResult(1005,new Intent());
                    finish();
                }

            }
        });
        // initView sets up the chart and its adapter. initData then shows loading and calls
        // onLoadMoreBegin once, which sends nothing while the adapter is still empty.
        initView();
        initData();
        // Each cycle choice resets the chart: it clears collected packets, merged bars and the
        // adapter, shows loading, and requests history from getYesterdayTime(day) to
        // getMinTime(realCycle). Late replies for the old cycle are ignored because onMessageEvent
        // matches packets against the new kCycle.
        cycleRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rbtn_condition_cycle_one_min://选择1分钟
                    clickRbtnSwapCycle(oneMinRbtn);
                    kCycle = 1;//k线周期
                    realCycle = 1;
                    // One-minute bars start with a 2-day window; for the other intraday cycles day
                    // equals the cycle number. onMessageEvent widens the window by a day per round
                    // if too few bars come back.
                    day = 2;
                    kLineEntityList.clear();//清空集合
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);//请求数据
                    break;
                case R.id.rbtn_condition_cycle_five_min://选择5分钟
                    clickRbtnSwapCycle(fiveMinRbtn);
                    kCycle = 5;
                    realCycle = 5;
                    day = 5;
                    mKChartView.showLoading();
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_condition_cycle_fifteen_min://选择15分钟
                    clickRbtnSwapCycle(fifteenMinRbtn);
                    kCycle = 15;
                    realCycle = 15;
                    day = 15;
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_condition_cycle_half_hour://选择30分钟
                    clickRbtnSwapCycle(halfHourRbtn);
                    kCycle = 30;
                    realCycle = 30;
                    day = 30;
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_condition_cycle_one_hour://选择1小时
                    clickRbtnSwapCycle(oneHourRbtn);
                    kCycle = 60;
                    realCycle = 60;
                    day = 60;
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
                case R.id.rbtn_condition_cycle_day://选择日线
                    // Daily bars use cycle code 100 with 1440 minutes between bars and a 240-day
                    // window. No cycleList entry matches, so clickRbtnSwapCycle is not called and
                    // the form cycle labels keep their last value.
                    kCycle = 100;
                    realCycle = 60*24;
                    day = 10*24;
                    kLineEntityList.clear();
                    kHistoryBeanList.clear();
                    mAdapter.clearData();
                    mKChartView.showLoading();
                    mKChartView.startAnimation();
                    Log.i("history", TimeUtil.getYesterdayTime(day)+"                   end: "+TimeUtil.getMinTime(realCycle));
                    socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))), Api.KLineHistoryData);
                    break;
            }
        });

    }

    /**
     * Shows a drop-down of options under textView. On a pick it moves the chosen entry to index 0
     * of popWinBeanList and shows its name and type on the field. Used for every field that is not
     * a cycle.
     */
    public void initPopWinSwapPosition(List<PopWinBean> popWinBeanList, int resourceId,TextView textView,int startIndex) {

        // Index 0 of every option list holds the current selection. With startIndex = 1 the pop-up
        // lists only the entries after it, so the current choice is not offered again. With
        // startIndex = 0 the whole list is shown. A clicked position therefore maps to position +
        // startIndex in the full list.
        List<PopWinBean> surplusPopWinList = new ArrayList<>(popWinBeanList.subList(startIndex,popWinBeanList.size()));
        View contentView = getLayoutInflater().inflate(R.layout.pop_rv_list, null);
        PopWinAdapter popWinAdapter = new PopWinAdapter(resourceId,surplusPopWinList);
        RecyclerView popRecyclerView = contentView.findViewById(R.id.rv_pop_win_list);
        popRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        popRecyclerView.setAdapter(popWinAdapter);
        // Width follows the anchor field. The last argument makes the window focusable, so a touch
        // outside it closes it.
        PopupWindow popWindow = new PopupWindow(contentView, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.showAsDropDown(textView, 0, ResolutionUtil.dip2px(this,3));
        // Dims the screen behind the pop-up; the dismiss listener restores alpha 1 however the
        // window closes.
        ScreenUtil.backgroundAlpha(0.6f,this);
        popWinAdapter.setOnItemClickListener(((baseQuickAdapter, view, position) -> {
            if((textView==addConditionMa1TextView&&popWinBeanList.get(position).getName()==addConditionMa2TextView.getText())||(textView==addConditionMa2TextView&&popWinBeanList.get(position).getName()==addConditionMa1TextView.getText())) {
                Toast.makeText(this,"均线1与均线2的不能相同！",Toast.LENGTH_SHORT).show();
            }else {
                // Worked case: priceTypeList [最新价, 收盘价] with startIndex 1 shows only 收盘价, at
                // position 0. Picking it swaps indices 0 and 1, the list becomes [收盘价, 最新价], and
                // the next pop-up offers 最新价.
                Collections.swap(popWinBeanList, 0, position + startIndex);
                textView.setText(popWinBeanList.get(0).getName());
                // The tag mirrors the type for the view, but the add button reads the list, not
                // the tag.
                textView.setTag(popWinBeanList.get(0).getType());
                textView.setBackgroundResource(R.drawable.border_blue_round);
                popWindow.dismiss();
            }
        }));
        popWindow.setOnDismissListener(() -> {
            popWindow.dismiss();
            ScreenUtil.backgroundAlpha(1f,this);
        });
    }

    /**
     * Same pop-up as the four-argument version, for cycle fields; the boolean only selects this
     * overload. After the swap it clicks the radio button whose minutes match, so the chart
     * reloads and clickRbtnSwapCycle copies the choice to all three cycle fields.
     */
    public void initPopWinSwapPosition(List<PopWinBean> popWinBeanList, int resourceId,TextView textView,int startIndex,boolean isRbtn) {

        List<PopWinBean> surplusPopWinList = new ArrayList<>(popWinBeanList.subList(startIndex,popWinBeanList.size()));
        View contentView = getLayoutInflater().inflate(R.layout.pop_rv_list, null);
        PopWinAdapter popWinAdapter = new PopWinAdapter(resourceId,surplusPopWinList);
        RecyclerView popRecyclerView = contentView.findViewById(R.id.rv_pop_win_list);
        popRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        popRecyclerView.setAdapter(popWinAdapter);
        PopupWindow popWindow = new PopupWindow(contentView, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.showAsDropDown(textView, 0, ResolutionUtil.dip2px(this,3));
        ScreenUtil.backgroundAlpha(0.6f,this);
        popWinAdapter.setOnItemClickListener(((baseQuickAdapter, view, position) -> {
            // Worked case: cycleList [5分钟, 1分钟, 15分钟, 30分钟, 1小时] shows the last four; clicking
            // position 2 (30分钟) swaps indices 0 and 3, giving [30分钟, 1分钟, 15分钟, 5分钟, 1小时], tag 30,
            // and a click on halfHourRbtn.
            Collections.swap(popWinBeanList,0,position+startIndex);
            textView.setText(popWinBeanList.get(0).getName());
            textView.setTag(popWinBeanList.get(0).getType());
            textView.setBackgroundResource(R.drawable.border_blue_round);
            popWindow.dismiss();
            // Clicking a radio button that is already checked fires no change in the group, so no
            // reload happens then.
            switch(popWinBeanList.get(0).getType()){
                case 1:
                    oneMinRbtn.performClick();
                    break;
                case 5:
                    fiveMinRbtn.performClick();
                    break;
                case 15:
                    fifteenMinRbtn.performClick();
                    break;
                case 30:
                    halfHourRbtn.performClick();
                    break;
                case 60:
                    oneHourRbtn.performClick();
                    break;
            }
        }));
        popWindow.setOnDismissListener(() -> {
            popWindow.dismiss();
            ScreenUtil.backgroundAlpha(1f,this);
        });
    }

    /**
     * Keeps cycleList and the three form cycle fields in step with a radio button by matching the
     * button's text to a list name, so the button labels must equal those names exactly. After a
     * swap the old first entry sits at i, and since the names differ, no later index matches
     * again.
     */
    private void clickRbtnSwapCycle(RadioButton radioButton){
        for (int i = 0;i<cycleList.size();i++){
            if(radioButton.getText().toString().equals(cycleList.get(i).getName())){
                Collections.swap(cycleList,0,i);
                addSingleMaConditionCycleTextView.setText(cycleList.get(0).getName());
                addBollConditionCycleTextView.setText(cycleList.get(0).getName());
                addConditionCycleTextView.setText(cycleList.get(0).getName());

                addSingleMaConditionCycleTextView.setTag(cycleList.get(0).getType());
                addBollConditionCycleTextView.setTag(cycleList.get(0).getType());
                addConditionCycleTextView.setTag(cycleList.get(0).getType());
            }
        }
    }

    /**
     * Receives socket traffic on the main thread, split by header type into bar pushes, history
     * packets and price pushes. Items for other instruments or cycles are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.i("ADDCONDITION", event.getHeadType() + "");

        if (event.getHeadType() == Api.KLineData) {//k线推送
            // A push counts only if it carries the current cycle and this instrument.
            if (KLinePushBean.kLinePushBean(event.message).getCycle() == kCycle&&KLinePushBean.kLinePushBean(event.message).getInstrument().equals(instrument)) {
                // If TimeUtil.getGapMinutes between startDate and the pushed bar's date equals
                // realCycle, the push is added as a new bar and startDate moves on. With realCycle
                // 5, a reported gap of 5 adds a bar, while a gap of 3 replaces the last one.
                if (TimeUtil.getGapMinutes(startDate, KLinePushBean.kLinePushBean(event.message).getkLineEntity().Date) == realCycle) {
                    mAdapter.addHeaderData(KLinePushBean.kLinePushBean(event.message).getkLineEntity());//添加数据
                    startDate = mAdapter.getLastDate();//开始时间更新
                } else if (mAdapter.getCount() > 0) {
                    mAdapter.changeItem(mAdapter.getDatas().size() - 1, KLinePushBean.kLinePushBean(event.message).getkLineEntity());//修改数据
                }
                if (!isBackground) {
                    // Price request body: exchange, target and instrument, each converted by
                    // ByteUtil with widths 1, 32 and 32, then concatenated in that order.
                    byte[] sendInsPrice = ByteUtil.byteConcat(ByteUtil.string2CharArray2ByteArray(exchange, 1),
                            ByteUtil.string2CharArray2ByteArray(target, 32), ByteUtil.string2CharArray2ByteArray(instrument, 32));
                    socketService.sendData(sendInsPrice, Api.insPrice);//请求实时价格数据
                }
            }

        } else if (event.getHeadType() == Api.KLineHistoryData) {
            // A packet counts only if its instrument and cycle match the current ones.
            if (KHistoryBean.getKHistoryBean(event.message).getInstrument().equals(instrument)
                    && KHistoryBean.getKHistoryBean(event.message).getCycle() == kCycle) {
                // History arrives split over several packets. They are collected until one arrives
                // with isEnd "1". Packets of a cycle left before its reply came are dropped.
                kHistoryBeanList.add(KHistoryBean.getKHistoryBean(event.message));//拆包
                if (KHistoryBean.getKHistoryBean(event.message).getIsEnd().equals("1")) {
                    // An end packet with size 0 means nothing more came back; otherwise all
                    // collected packets are merged.
                    if (KHistoryBean.getKHistoryBean(event.message).getSize() != 0) {
                        mKChartView.resetLoadMoreEnd();
                        Log.i("kHistoryBeanList", kHistoryBeanList.toString());
                        kLineEntityList.clear();
                        // A first load or a cycle change replaces the chart's bars. A paging load
                        // keeps them and adds the new bars through addFooterData.
                        if (!isLoadMore) {
                            mAdapter.clearData();
                        }
                        // Flattens packets in arrival order, taking the first getSize() entries of
                        // each packet's list and skipping packets of another cycle.
                        for (int i = 0; i < kHistoryBeanList.size(); i++) {
                            if (kHistoryBeanList.get(i).getCycle() == kCycle) {
                                for (int j = 0; j < kHistoryBeanList.get(i).getSize(); j++) {
                                    kLineEntityList.add(kHistoryBeanList.get(i).getkLineEntityList().get(j));
                                }
                            }
                        }

                        // The end packet matched the cycle and has a non-zero size, so the merged
                        // list has an element at index 0.
                        Log.i(TAG, "kHistoryBeanListkLineEntityList: " + kLineEntityList.get(0).toString());
                        // On a first load, 60 bars or fewer counts as too few. day grows by one
                        // and the request is repeated with a longer window, until more than 60
                        // bars arrive or an empty final packet ends it. Collected packets are
                        // cleared before each new round, whose window holds the earlier one.
                        if (kLineEntityList.size() > 60||isLoadMore) {

                            // After addFooterData, startDate is re-read from the adapter so later
                            // pushes are measured against its last bar.
                            mAdapter.addFooterData(kLineEntityList);
                            startDate = mAdapter.getLastDate();
                            mKChartView.refreshComplete();
                            if(!isBackground){
                                // Here the request fields come from the reply packet rather than
                                // from the activity fields.
                                byte[] sendInsPrice = ByteUtil.byteConcat(ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getExchange(),1),
                                        ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getTarget(),32),ByteUtil.string2CharArray2ByteArray(KHistoryBean.getKHistoryBean(event.message).getInstrument(),32));
                                socketService.sendData(sendInsPrice,Api.insPrice);
                            }
                        } else {
                            // Worked case: a 5-minute load starts with day 5. If the end packet
                            // brings 40 bars, day becomes 6 and the wider window is requested
                            // again, repeating until more than 60 bars arrive.
                            day=day+1;
                            kHistoryBeanList.clear();
                            socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,TimeUtil.getYesterdayTime(day),TimeUtil.getMinTime(realCycle))),Api.KLineHistoryData);
                        }
                    } else {
                        // Reached on an end packet of size 0, whether on a first load or a page:
                        // the chart stops refreshing and a toast reports no more data.
                        mKChartView.refreshEnd();//结束刷新视图
                        Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();//提示没有更多数据
                    }
                }
            }

        }else if (event.getHeadType() == Api.insPrice){//实时价格推送
            // Only the first entry of the price list is read; the labels change only when that
            // entry is for this instrument.
            CurrentPriceBean.PriceChange priceChange = CurrentPriceBean.getCurrentPriceBean(event.message).getPriceChangeList().get(0);
            if(priceChange.getInstrument().equals(instrument)){
                int color;
                // Positive change shows red, negative blue and zero white, and both labels share
                // the colour.
                if(priceChange.getChange()>0)
                    color = ContextCompat.getColor(this,R.color.chart_red);
                else if (priceChange.getChange()<0)
                    color= ContextCompat.getColor(this,R.color.chart_blue);
                else
                    color=ContextCompat.getColor(this,R.color.chart_white);
                addConditionRange.setTextColor(color);
                addConditionNowPrice.setTextColor(color);
                // MathUtil formats the change as a percentage and the price as text.
                addConditionRange.setText(MathUtil.doubleToPersent(priceChange.getChange()));
                addConditionNowPrice.setText(MathUtil.doubleToString(priceChange.getPrice()));
            }
        }
    }

    /**
     * Binds SocketService with BIND_AUTO_CREATE, which creates the service if needed. The instance
     * is taken from its SocketBinder once the connection reports in.
     */
    @Override
    protected void bindService() {//启动Service,绑定服务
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
        bindService(new Intent(getApplicationContext(), SocketService.class),serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Attaches the adapter and a date formatter to the chart, sets a 4 by 4 grid, logs selections
     * and installs the indicator toggle.
     */
    private void initView() {
        mKChartView.setAdapter(mAdapter);//设置数据
        mKChartView.setDateTimeFormatter(new DateFormatter());//日期格式
        mKChartView.setGridRows(4);
        mKChartView.setGridColumns(4);

        mKChartView.setOnSelectedChangedListener((view, point, index) -> {
            Log.i("onSelectedChanged", "index:" + index + " closePrice:" +
                    ((KLineEntity) point).getClosePrice());
        });
        // Each indicator-change event moves to the next name and wraps around: from MA (0) it goes
        // to BOLL (1), and from BOLL back to MA.
        mKChartView.setOnIndicatorsChangedListener(() -> {
            List indicatorList = new ArrayList();
            indicatorList.add("MA");
            indicatorList.add("BOLL");
            if (indicatorsPosition == indicatorList.size() - 1)
                indicatorsPosition = 0;
            else
                indicatorsPosition = indicatorsPosition + 1;
            mKChartView.setIndicators((String) indicatorList.get(indicatorsPosition));
            Log.i("mKChartViewIndicators", (String) indicatorList.get(indicatorsPosition));
        });
    }

    /**
     * Registers this activity as the refresh listener and calls onLoadMoreBegin once. With the
     * adapter still empty, that call sends no request at startup.
     */
    private void initData() {
        mKChartView.showLoading();
        mKChartView.setRefreshListener(this);//设置左滑监听
        onLoadMoreBegin(mKChartView);//开始滑动,加载更多历史数据
    }

    /**
     * Pages further back on a new thread. If the chart is at its left edge and holds bars, it
     * clears collected packets and asks for bars from 10 days to 1 day before the adapter's first
     * date.
     */
    @Override
    public void onLoadMoreBegin(KChartView view) {//开启线程，向上一历史记录滑动时调用
        new Thread(() -> {
            if (view.isLeft()&&mAdapter.getCount()!=0) {
                kHistoryBeanList.clear();
                // Example: with the first date on day D, the start is day D-10 and the end is day
                // D-1, both turned into ints by stringToInt with the pattern yyyy-MM-dd HH:mm:ss.
                int startTime = TimeUtil.stringToInt(TimeUtil.getSpecifiedDayBefore(mAdapter.getFirstDate(),10),"yyyy-MM-dd HH:mm:ss");
                int endTime = TimeUtil.stringToInt(TimeUtil.getSpecifiedDayBefore(mAdapter.getFirstDate(),1),"yyyy-MM-dd HH:mm:ss");
                Log.i("scrollTime", "startTime:  "+startTime +"    endTime:      "+endTime);
                socketService.sendData(KHistoryBean.sendKHistoryBean(new KHistoryBean(exchange,target,instrument,kCycle,startTime,endTime)),Api.KLineHistoryData);
                // Setting isLoadMore makes the reply append to the existing bars instead of
                // clearing them.
                isLoadMore=true;

            }
        }).start();
    }

    /**
     * Undoes bindService and the EventBus registration made for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
    }
}
