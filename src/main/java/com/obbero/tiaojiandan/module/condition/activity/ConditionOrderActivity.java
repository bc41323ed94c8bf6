/*
 * Shows a user's condition orders, received as JSON, with chained conditions grouped under their
 * parent rows. It lets the user pause or resume, edit or delete the selected condition, add a
 * chained close condition, or jump to the account screen. Requests go out through
 * SocketService.sendData tagged with an Api header type, and the replies arrive asynchronously in
 * onMessageEvent, which dispatches on that header type. The field aim records which action is
 * pending, so that replies meant for another action are ignored. Click listeners set the shared
 * selection state (index, chooseConditionOrderBean, fatherConditionOrderBean, tag), and the
 * buttons and reply handlers read it. Leaving the screen re-requests the full condition list and
 * hands it back to the caller as JSON.
 */
package com.obbero.tiaojiandan.module.condition.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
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
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.condition.adapter.ConditionOrderAdapter;
import com.obbero.tiaojiandan.module.condition.bean.BollConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionOrderBean;
import com.obbero.tiaojiandan.module.condition.bean.ConditionResultBean;
import com.obbero.tiaojiandan.module.condition.bean.FixPriceConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.MaConditionBean;
import com.obbero.tiaojiandan.module.condition.bean.SingleMaConditionBean;
import com.obbero.tiaojiandan.module.optional.bean.CurrentPriceBean;
import com.obbero.tiaojiandan.module.users.activity.AccountActivity;
import com.obbero.tiaojiandan.module.users.bean.AccountBean;
import com.obbero.tiaojiandan.module.users.bean.PosBean;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.ByteUtil;
import com.obbero.tiaojiandan.utils.OnClickUtil;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ResolutionUtil;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.view.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConditionOrderActivity extends BaseActivity {

    @BindView(R.id.toolbar_condition_order)
    Toolbar conditionOrderToolbar;
    @BindView(R.id.rv_condition_order)
    RecyclerView conditionOrderRecyclerView;
    @BindView(R.id.btn_stop)
    Button stopButton;
    @BindView(R.id.btn_change)
    Button changeButton;
    @BindView(R.id.btn_delete)
    Button deleteButton;
    @BindView(R.id.tv_condition_to_account)
    TextView conditionToAccountTextView;
    ConditionOrderAdapter conditionOrderAdapter;
    /**
     * Every condition parsed from the incoming JSON, top-level and chained alike; the adapter does
     * not display it directly.
     */
    List<ConditionOrderBean> allConditionList = new ArrayList<>();
    /**
     * The rows backing the adapter: only conditions whose system_chain is "0", each carrying its
     * chained children in getChainConditionBean(). It is also reused to collect the pushCon
     * replies when leaving.
     */
    List<ConditionOrderBean> conditionOrderBeanList = new ArrayList<>();
    /**
     * Conditions whose system_chain is not "0", kept apart until they are attached to the parent
     * whose system_id matches.
     */
    List<ConditionOrderBean> chainConditionList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * The top-level row last selected or expanded; its JSON is what the add-close-condition screen
     * receives.
     */
    private ConditionOrderBean fatherConditionOrderBean;
    public SocketService socketService;
    private ServiceConnection serviceConnection;
    /**
     * Position of the clicked chain item, read from its view tag; the delCon handler uses it to
     * remove that child from the parent's chain list.
     */
    int tag;
    /**
     * Adapter position of the currently selected or expanded top-level row; the delete, modify and
     * add-chain results all look up their row here.
     */
    int index;
    /**
     * The bean that stop, change and delete act on; it may be a top-level row or a chain child.
     */
    private ConditionOrderBean chooseConditionOrderBean;
    List<PosBean> posBeanList = new ArrayList<>();
    List<CurrentPriceBean.PriceChange> priceChangeBeanList = new ArrayList<>();
    /**
     * Set only when leaving, so that pushCon replies are collected just for the final list
     * returned to the caller.
     */
    boolean isBack = false;
    /**
     * Reset to -1 once account navigation completes, so later account, position and price pushes
     * are ignored.
     */
    int aim;//0代表修改,1代表停止，2代表前往账户
    /**
     * Row to preselect, from the "position" extra; -1 means none.
     */
    int position = -1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_condition_order;
    }

    @Override
    protected void setUpView() {

        ToolbarUtil.setToolbar(conditionOrderToolbar, this);

        // Back arrow and onBackPressed share this flow: instead of closing at once, the activity
        // waits for the full list before finishing.
        conditionOrderToolbar.setNavigationOnClickListener((view1) -> {
            conditionOrderBeanList.clear();
            isBack = true;
            // An empty pushCon payload asks for every condition again. Clearing the list first
            // makes the result hold only this fresh push.
            socketService.sendData(new byte[]{}, Api.pushCon);
        });

        stopButton.setOnClickListener((v) -> {
            // Status 0 and 3 (the button reads 暂停) become 1 and status 1 becomes 0. Status 2
            // never gets here because the stop button is disabled for it.
            if (chooseConditionOrderBean.getStatus() == 0 || chooseConditionOrderBean.getStatus() == 3) {
                chooseConditionOrderBean.setStatus(1);
            } else {
                chooseConditionOrderBean.setStatus(0);
            }
            // aim 1 lets the modConResult reply show the success toast. The status is changed on
            // the local bean before any reply arrives.
            aim = 1;
            // The request is the common header followed by condition_size fixed-width records. The
            // record width depends on condition_type: "2" uses 14 bytes, "0" and "3" use 10 and "1" uses 7.
            // For example, type "2" with 3 conditions gives 42 bytes after the header. Any other
            // condition_type sends nothing.
            byte[] headerBytes = ConditionOrderBean.changeConditionBean(chooseConditionOrderBean);
            if (chooseConditionOrderBean.getCondition_type().equals("2")) {
                byte[] conditionBeanBytes = new byte[14 * chooseConditionOrderBean.getCondition_size()];
                for (int i = 0; i < chooseConditionOrderBean.getCondition_size(); i++) {
                    byte[] eachConditionBeans = MaConditionBean.sendMaConditionBeanData(chooseConditionOrderBean.getMaConditionBeans().get(i));
                    System.arraycopy(eachConditionBeans, 0, conditionBeanBytes, i * 14, 14);
                }
                byte[] stopMaConditionBytes = ByteUtil.byteMerger(headerBytes, conditionBeanBytes);
                socketService.sendData(stopMaConditionBytes, Api.modCon);
            } else if (chooseConditionOrderBean.getCondition_type().equals("0")) {
                byte[] conditionBeanBytes = new byte[10 * chooseConditionOrderBean.getCondition_size()];
                for (int i = 0; i < chooseConditionOrderBean.getCondition_size(); i++) {
                    byte[] eachFixConditionBeanBytes = FixPriceConditionBean.sendFixConditionBeanData(chooseConditionOrderBean.getFixPriceConditionBeans().get(i));
                    System.arraycopy(eachFixConditionBeanBytes, 0, conditionBeanBytes, i * 10, 10);
                }
                byte[] stopFixConditionBytes = ByteUtil.byteMerger(headerBytes, conditionBeanBytes);
                socketService.sendData(stopFixConditionBytes, Api.modCon);
            } else if (chooseConditionOrderBean.getCondition_type().equals("1")) {

                byte[] conditionBeanBytes = new byte[7 * chooseConditionOrderBean.getCondition_size()];
                for (int i = 0; i < chooseConditionOrderBean.getCondition_size(); i++) {
                    byte[] eachBollConditionBeanBytes = BollConditionBean.sendBollConditionBeanData(chooseConditionOrderBean.getBollConditionBeans().get(i));
                    System.arraycopy(eachBollConditionBeanBytes, 0, conditionBeanBytes, i * 7, 7);
                }
                byte[] stopBollConditionBytes = ByteUtil.byteMerger(headerBytes, conditionBeanBytes);
                socketService.sendData(stopBollConditionBytes, Api.modCon);
            } else if (chooseConditionOrderBean.getCondition_type().equals("3")) {
                byte[] conditionSingleBeanBytes = new byte[10 * chooseConditionOrderBean.getCondition_size()];
                for (int i = 0; i < chooseConditionOrderBean.getCondition_size(); i++) {
                    byte[] eachConditionBeans = SingleMaConditionBean.sendSingleMaConditionBeanData(chooseConditionOrderBean.getSingleMaConditionBeans().get(i));
                    System.arraycopy(eachConditionBeans, 0, conditionSingleBeanBytes, i * 10, 10);
                }
                byte[] stopSingleMaConditionBytes = ByteUtil.byteMerger(headerBytes, conditionSingleBeanBytes);
                socketService.sendData(stopSingleMaConditionBytes, Api.modCon);

            }

        });
        //更改操作
        changeButton.setOnClickListener((view) -> {
            //将选中条件单发送到修改条件单页面
            aim = 0;
            // The editor gets the whole chosen bean as JSON, chained children included if it is a
            // top-level row.
            Gson gson = new Gson();
            String chooseBeanJson = gson.toJson(chooseConditionOrderBean);
            Intent intent = new Intent(this, NewConditionOrderActivity.class);
            intent.putExtra("source", "conditionOrder");
            intent.putExtra("conditionJson", chooseBeanJson);
            // Api.modCon is the request code. onActivityResult also requires Api.modCon as the
            // result code before it reads modConditionResultJson.
            startActivityForResult(intent, Api.modCon);


        });
        //删除操作
        deleteButton.setOnClickListener((view) -> {
            DialogBuilder deleteDialogBuilder = new DialogBuilder(ConditionOrderActivity.this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(ConditionOrderActivity.this, 285), ResolutionUtil.dip2px(ConditionOrderActivity.this, 146))
                    .setTitle("确认删除吗?").setCancelText("取消").setSureText("确认").setOnBindEditTextClickListener(editText -> {
                        // Only the system_id is sent, converted by ByteUtil with a length argument
                        // of 64. The delCon reply in onMessageEvent updates the list.
                        byte[] sysIdBytes = ByteUtil.string2CharArray2ByteArray(chooseConditionOrderBean.getSystem_id(), 64);
                        socketService.sendData(sysIdBytes, Api.delCon);
                    }).setCancelClickListener(view1 -> {

                    }).setCancelable(false);
            deleteDialogBuilder.build().show();
        });
        conditionToAccountTextView.setOnClickListener((view) -> {

            // isFastClick guards against repeated taps that would start the account request chain
            // twice.
            if (OnClickUtil.isFastClick()) {
                // The default of true means a never-stored preference lets the request go ahead.
                boolean isTradeTime = PreferenceUtils.getPrefBoolean(
                        getApplicationContext(), "isTradeTime", true);
                if (!isTradeTime) {
                    Toast.makeText(ConditionOrderActivity.this, "不在交易时间内", Toast.LENGTH_SHORT).show();
                } else {

                    // This starts the chain accountPush, then posPush, then insPrice, all handled
                    // in onMessageEvent. Both lists are cleared so counts left from an earlier
                    // attempt cannot meet the completion check.
                    aim = 2;
                    posBeanList.clear();
                    priceChangeBeanList.clear();
                    socketService.sendData(new byte[]{}, Api.accountPush);


                }
            }

        });


    }

    /**
     * Runs on the main thread, so it may touch views directly. Each branch handles one reply type,
     * and several of them act only when aim or isBack matches the action that sent the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent pushMessageEvent) {//推送过来的消息监听
        if (pushMessageEvent.getHeadType() == Api.delCon) {
            // Code 101 means deleted, 102 means already deleted on the server and 103 means the
            // condition still has chained children and cannot be removed.
            switch (ConditionResultBean.getAddConditionResult(pushMessageEvent.message).getCode()) {
                case 101:
                    Toast.makeText(ConditionOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // A top-level row is removed at index. For a chain child, row index's chain
                    // list is searched by system_id and the element at position tag is removed.
                    if (chooseConditionOrderBean.getSystem_chain().equals("0")) {
                        conditionOrderBeanList.remove(index);
                    } else {
                        for (int i = 0; i < conditionOrderBeanList.get(index).getChainConditionBean().size(); i++) {

                            if (chooseConditionOrderBean.getSystem_id().equals(
                                    conditionOrderBeanList.get(index).getChainConditionBean().get(i).getSystem_id())) {
                                conditionOrderBeanList.get(index).getChainConditionBean().remove(tag);
                            }
                        }
                    }
                    Log.i("conditionOrderBeanList: " + tag, conditionOrderBeanList.toString());
                    conditionOrderAdapter.notifyDataSetChanged();
                    deleteButton.setEnabled(false);
                    changeButton.setEnabled(false);
                    stopButton.setEnabled(false);
                    deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.text_grey));

                    // After a top-level removal the next row shifts into index. For example,
                    // deleting row 2 of 5 puts the old row 3 at 2, and it becomes the chosen bean
                    // if it has no chained children. After a chain deletion the parent stays at
                    // index and is chosen once its chain list is empty.
                    if (index < conditionOrderBeanList.size()
                            && conditionOrderBeanList.get(index).getChainConditionBean().size() == 0) {
                        chooseConditionOrderBean = conditionOrderBeanList.get(index);
                        // Statuses 0 and 3 show 暂停 and enable every button, status 1 shows 运行 and
                        // enables every button, and status 2 leaves only delete enabled.
                        switch (chooseConditionOrderBean.getStatus()) {
                            case 0:
                            case 3:
                                stopButton.setText("暂停");
                                stopButton.setEnabled(true);
                                changeButton.setEnabled(true);
                                deleteButton.setEnabled(true);
                                break;
                            case 1:
                                stopButton.setText("运行");
                                changeButton.setEnabled(true);
                                stopButton.setEnabled(true);
                                deleteButton.setEnabled(true);
                                break;
                            case 2:
                                stopButton.setText("暂停");
                                changeButton.setEnabled(false);
                                stopButton.setEnabled(false);
                                deleteButton.setEnabled(true);
                                break;
                        }
                        deleteButton.setTextColor(ContextCompat.getColor(this, R.color.chart_red));
                    }

                    break;
                case 102:
                    DialogBuilder builder = new DialogBuilder(ConditionOrderActivity.this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(ConditionOrderActivity.this, 238), ResolutionUtil.dip2px(ConditionOrderActivity.this, 86));
                    builder.setTitle("该条件单的已删除").setCancelable(true);
                    builder.build().show();
                    break;
                case 103:
                    DialogBuilder builder1 = new DialogBuilder(ConditionOrderActivity.this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(ConditionOrderActivity.this, 238), ResolutionUtil.dip2px(ConditionOrderActivity.this, 86));
                    builder1.setTitle("该条件单含有连锁无法删").setCancelable(true);
                    builder1.build().show();
                    break;
            }
        } else if (pushMessageEvent.getHeadType() == Api.modConResult) {
            ConditionResultBean resultBean = ConditionResultBean.getAddConditionResult(pushMessageEvent.message);
            Log.i("ConditionResultBean", resultBean.toString() + "    " + aim);
            switch (resultBean.getCode()) {
                case 101:
                    // Only a stop or resume shows feedback here. An edit (aim 0) is applied to the
                    // list in onActivityResult instead.
                    if (aim == 1) {
                        // The button text has not yet been updated after the click, so the toast
                        // names the action just taken, for example 暂停成功 after pausing.
                        Toast.makeText(this, stopButton.getText().toString() + "成功", Toast.LENGTH_SHORT).show();
                        conditionOrderBeanList.get(index).setSelect(false);
                        conditionOrderAdapter.notifyDataSetChanged();
                        changeButton.setEnabled(false);
                        stopButton.setEnabled(false);
                        deleteButton.setEnabled(false);


                    }
                    break;
                case 102:
                    DialogBuilder builder = new DialogBuilder(ConditionOrderActivity.this, R.layout.dialog_custom, R.style.CustomDialog, ResolutionUtil.dip2px(ConditionOrderActivity.this, 238), ResolutionUtil.dip2px(ConditionOrderActivity.this, 86));
                    builder.setTitle("未找到相应条件单").setCancelable(true);
                    builder.build().show();
                    break;
            }
        } else if (pushMessageEvent.getHeadType() == Api.pushCon) {
            // Each reply is one condition, appended in arrival order. A record with isEnd "1"
            // closes the batch and the result goes back with Api.addCon as its result code.
            if (isBack) {
                ConditionOrderBean conditionOrderBean = ConditionOrderBean.getConditionBean(pushMessageEvent.message);
                conditionOrderBeanList.add(conditionOrderBean);

                if (conditionOrderBean.getCondition_size() != 0 && conditionOrderBean.getIsEnd().equals("1")) {//判断是否推送完一次请求
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String conditionBeanListJson = gson.toJson(conditionOrderBeanList);
                    intent.putExtra("conditionBeanListJson", conditionBeanListJson);
                    setResult(Api.addCon, intent);
                    finish();
                } else if (conditionOrderBean.getCondition_size() == 0 && conditionOrderBean.getIsEnd().equals("1")) {
                    conditionOrderBeanList.clear();
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String conditionBeanListJson = gson.toJson(conditionOrderBeanList);
                    intent.putExtra("conditionBeanListJson", conditionBeanListJson);
                    setResult(Api.addCon, intent);
                    finish();
                }


            }
        }//判断是否是账户推送
        else if (pushMessageEvent.getHeadType() == Api.accountPush) {
            // The account reply is cached in preferences under "account" before positions are
            // requested, so AccountActivity can read it.
            if (aim == 2) {
                AccountBean accountBean = AccountBean.getAccountBeanData(pushMessageEvent.message);
                PreferenceUtils.setPrefString(this, "account", new Gson().toJson(accountBean));
                socketService.sendData(new byte[]{}, Api.posPush);
            }
        } else if (pushMessageEvent.getHeadType() == Api.posPush) {
            if (aim == 2) {
                PosBean posBean = PosBean.getPosBeanData(pushMessageEvent.message);

                // Positions with zero volume request no price and are not counted.
                if (posBean.getVolume() != 0) {
                    // Each non-empty position triggers one insPrice request. The insPrice branch
                    // counts the replies against posBeanList.
                    posBeanList.add(posBean);//循环接收持仓推送
                    String exchange = posBean.getExchange();
                    String target = posBean.getTarget();
                    String instrument = posBean.getInstrument();
                    CurrentPriceBean currentPriceBean = new CurrentPriceBean(exchange, target, instrument);//组到一起
                    byte[] currentPriceBytes = CurrentPriceBean.sendCurrentPriceBean(currentPriceBean);
                    socketService.sendData(currentPriceBytes, Api.insPrice);
                }
                // A closing record with zero volume drops the collected positions and opens
                // AccountActivity with an empty list, without finishing. Setting aim to -1 makes
                // any price replies still pending fall outside the insPrice branch's aim check.
                if (posBean.getIsEnd().equals("1") && posBean.getVolume() == 0) {//判断是否推送完一次请求
                    posBeanList.clear();//清掉重新加载最新数据
                    if (aim == 2) {
                        Gson gson = new Gson();
                        Intent intent = new Intent();
                        String posBeanListJson = gson.toJson(posBeanList);
                        intent.putExtra("PosBeanListJson", posBeanListJson);
                        intent.setClass(this, AccountActivity.class);
                        startActivity(intent);
                        aim = -1;
                    }

                }
            }

        } else if (pushMessageEvent.getHeadType() == Api.insPrice) {
            if (aim == 2) {
                CurrentPriceBean currentPriceBean = CurrentPriceBean.getCurrentPriceBean(pushMessageEvent.message);
                // Only the first price change of each reply is kept, one per requested position.
                CurrentPriceBean.PriceChange priceChange = currentPriceBean.getPriceChangeList().get(0);
                Log.i("priceChangeBeanCCC", priceChange.toString());
                priceChangeBeanList.add(priceChange);
                // Navigation happens once every recorded position has a price. For example, three
                // positions with volume send three insPrice requests, and the third reply brings
                // the size to 3 and opens AccountActivity with both lists.
                if (priceChangeBeanList.size() == posBeanList.size()) {
                    Log.i("posBeanList", posBeanList.toString());
                    Intent intent = new Intent();
                    intent.setClass(this, AccountActivity.class);
                    Gson gson = new Gson();
                    String posBeanListJson = gson.toJson(posBeanList);
                    String priceChangeBeanListJson = gson.toJson(priceChangeBeanList);
                    intent.putExtra("PosBeanListJson", posBeanListJson);
                    intent.putExtra("priceChangeBeanListJson", priceChangeBeanListJson);
                    startActivity(intent);
                    finish();
                    aim = -1;
                }
            }
        }
    }

    @Override
    protected void setUpData() {
        Gson gson = new Gson();
        String responseJson = getIntent().getStringExtra("conditionJson");
        position = getIntent().getIntExtra("position", -1);
        // The caller passes the full list as JSON. A first entry with condition_size 0 is read as
        // "no conditions" and the whole list is emptied.
        allConditionList = gson.fromJson(responseJson, new TypeToken<List<ConditionOrderBean>>() {
        }.getType());
        if (allConditionList.size() > 0) {
            if (allConditionList.get(0).getCondition_size() == 0) {
                allConditionList.clear();
            } else {
                for (int i = 0; i < allConditionList.size(); i++) {
                    if (allConditionList.get(i).getSystem_chain().equals("0")) {
                        conditionOrderBeanList.add(allConditionList.get(i));
                    } else {
                        chainConditionList.add(allConditionList.get(i));
                    }
                }
            }
        }

        // Each chained condition is attached to the first top-level row whose system_id equals its
        // system_chain. A chain pointing at another chained condition, or at no row, is not shown.
        for (int i = 0; i < chainConditionList.size(); i++) {
            for (int j = 0; j < conditionOrderBeanList.size(); j++) {
                if (chainConditionList.get(i).getSystem_chain().equals(
                        conditionOrderBeanList.get(j).getSystem_id())) {
                    conditionOrderBeanList.get(j).getChainConditionBean().add(chainConditionList.get(i));
                    break;
                }
            }
        }
        // The adapter holds conditionOrderBeanList itself, so later edits to that list only need
        // notifyDataSetChanged.
        conditionOrderAdapter = new ConditionOrderAdapter(R.layout.item_condition_order, conditionOrderBeanList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        conditionOrderRecyclerView.setLayoutManager(linearLayoutManager);
        conditionOrderRecyclerView.setAdapter(conditionOrderAdapter);
        // position indexes the top-level list, not allConditionList, so it must refer to a row
        // that survived the split.
        if (position != -1) {
            if (conditionOrderBeanList.size() > 0) {
                conditionOrderBeanList.get(position).setSelect(true);
                conditionOrderRecyclerView.smoothScrollToPosition(position);
                fatherConditionOrderBean = conditionOrderBeanList.get(position);


                chooseConditionOrderBean = conditionOrderBeanList.get(position);
                switch (conditionOrderBeanList.get(position).getStatus()) {
                    case 0:
                    case 3:
                        stopButton.setText("暂停");
                        stopButton.setEnabled(true);
                        changeButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        break;
                    case 1:
                        stopButton.setText("运行");
                        changeButton.setEnabled(true);
                        stopButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        break;
                    case 2:
                        stopButton.setText("暂停");
                        changeButton.setEnabled(false);
                        stopButton.setEnabled(false);
                        deleteButton.setEnabled(true);
                        break;
                }
                index = position;
                deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));
            }
        }

        // A lambda parameter named position shadows the field here and in the two listeners below;
        // it is the clicked adapter position.
        conditionOrderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clicking an unselected row makes it the only selected one, collapses every row and
            // enables the buttons for its status.
            if (!conditionOrderBeanList.get(position).isSelect()) {
                for (ConditionOrderBean conditionOrderBean : conditionOrderBeanList) {
                    conditionOrderBean.setSelect(false);
                    conditionOrderBean.setExpand(false);
                }

                chooseConditionOrderBean = conditionOrderBeanList.get(position);
                fatherConditionOrderBean = conditionOrderBeanList.get(position);
                conditionOrderBeanList.get(position).setSelect(true);
                switch (conditionOrderBeanList.get(position).getStatus()) {
                    case 0:
                    case 3:
                        stopButton.setText("暂停");
                        stopButton.setEnabled(true);
                        changeButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        break;
                    case 1:
                        stopButton.setText("运行");
                        changeButton.setEnabled(true);
                        stopButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        break;
                    case 2:
                        stopButton.setText("暂停");
                        changeButton.setEnabled(false);
                        stopButton.setEnabled(false);
                        deleteButton.setEnabled(true);
                        break;
                }
                index = position;
                deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));

            } else {
                Log.i("select222", "true");
                conditionOrderBeanList.get(position).setSelect(false);
                for (ConditionOrderBean conditionOrderBean : conditionOrderBeanList) {
                    conditionOrderBean.setExpand(false);

                }
                stopButton.setEnabled(false);
                changeButton.setEnabled(false);
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.text_grey));

            }
            conditionOrderAdapter.notifyDataSetChanged();

        });

        conditionOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            switch (view.getId()) {
                // Expanding selects the row and records it in index and fatherConditionOrderBean,
                // but leaves chooseConditionOrderBean and the buttons unchanged. Only one row
                // stays expanded; tapping an expanded row collapses it.
                case R.id.img_expand:
                    conditionOrderRecyclerView.smoothScrollToPosition(position);
                    index = position;
                    for (ConditionOrderBean conditionOrderBean : conditionOrderBeanList) {
                        conditionOrderBean.setSelect(false);
                    }
                    fatherConditionOrderBean = conditionOrderBeanList.get(position);
                    conditionOrderBeanList.get(position).setSelect(true);

                    if (!conditionOrderBeanList.get(position).isExpand()) {
                        for (ConditionOrderBean conditionOrderBean : conditionOrderBeanList) {
                            conditionOrderBean.setExpand(false);

                        }
                        conditionOrderBeanList.get(position).setExpand(true);

                    } else {
                        conditionOrderBeanList.get(position).setExpand(false);

                    }

                    conditionOrderAdapter.notifyDataSetChanged();
                    break;
                // Opens the editor to add a close condition chained to the selected parent.
                // Request code 12000 is matched in onActivityResult with result code Api.addCon.
                case R.id.tv_add_ping_condition:
                    Intent intent = new Intent();
                    intent.setClass(this, NewConditionOrderActivity.class);
                    intent.putExtra("source", "closeConditionOrder");
                    // gson here is the local instance created at the top of setUpData and captured
                    // by this lambda.
                    intent.putExtra("closeConditionOrderJson", gson.toJson(fatherConditionOrderBean));
                    startActivityForResult(intent, 12000);
                    break;
            }


        });
        // A chain item becomes the chosen bean while index stays on its parent row. Delete and
        // modify later search that row's chain list for the bean.
        conditionOrderAdapter.setChainClickListener((view, conditionOrderBean) -> {
            Log.i("conditionOrderAdapter", conditionOrderBean.toString());
            // The tag must hold an Integer, or this cast throws.
            tag = (int) view.getTag();
            switch (conditionOrderBean.getStatus()) {
                case 0:
                case 3:
                    stopButton.setText("暂停");
                    stopButton.setEnabled(true);
                    changeButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));
                    chooseConditionOrderBean = conditionOrderBean;

                    break;
                case 1:
                    stopButton.setText("运行");
                    changeButton.setEnabled(true);
                    stopButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));
                    chooseConditionOrderBean = conditionOrderBean;
                    break;
                case 2:
                    stopButton.setText("暂停");
                    changeButton.setEnabled(false);
                    stopButton.setEnabled(false);
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));
                    chooseConditionOrderBean = conditionOrderBean;

                    break;
                // Any other status makes the bean chosen and reddens the delete button, but leaves
                // the enabled state as it was.
                default:
                    deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.chart_red));
                    chooseConditionOrderBean = conditionOrderBean;


            }

        });
    }

    @Override
    protected void bindService() {
        // socketService stays null until onServiceConnected runs, so every send in this class
        // needs the binding to have finished.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast holds only for a binder that SocketService returns from its own
                // process.
                SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) iBinder;
                socketService = socketBinder.getService();
            }
        };

        Intent intent = new Intent(getApplicationContext(), SocketService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited bean replaces the old one in place. A top-level bean inherits the row's
        // existing chain children, and a chained bean replaces the entry with the same system_id
        // under row index.
        if (requestCode == Api.modCon && resultCode == Api.modCon) {
            String resultJson = data.getStringExtra("modConditionResultJson");
            Gson gson = new Gson();
            ConditionOrderBean conditionOrderBean = gson.fromJson(resultJson, ConditionOrderBean.class);
            if (conditionOrderBean.getSystem_chain().equals("0")) {
                conditionOrderBean.setChainConditionBean(conditionOrderBeanList.get(index).getChainConditionBean());
                conditionOrderBeanList.set(index, conditionOrderBean);
            } else {
                for (int i = 0; i < conditionOrderBeanList.get(index).getChainConditionBean().size(); i++) {
                    if (conditionOrderBean.getSystem_id()
                            .equals(conditionOrderBeanList.get(index).getChainConditionBean().get(i).getSystem_id())) {
                        conditionOrderBeanList.get(index).getChainConditionBean().set(i, conditionOrderBean);
                    }
                }
            }

            conditionOrderAdapter.notifyDataSetChanged();
            // After an edit nothing stays chosen in the button state, so the user must select
            // again before acting.
            stopButton.setEnabled(false);
            changeButton.setEnabled(false);
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(ContextCompat.getColor(ConditionOrderActivity.this, R.color.text_grey));


        } else if (requestCode == 12000 && resultCode == Api.addCon) {
            Gson gson = new Gson();
            String conditionJson = data.getStringExtra("conditionBeanListJson");
            allConditionList = gson.fromJson(conditionJson, new TypeToken<List<ConditionOrderBean>>() {
            }.getType());
            chainConditionList.clear();
            for (int i = 0; i < allConditionList.size(); i++) {
                if (!allConditionList.get(i).getSystem_chain().equals("0")) {
                    chainConditionList.add(allConditionList.get(i));
                }
            }
            for (ConditionOrderBean conditionOrderBean : conditionOrderBeanList) {
                conditionOrderBean.getChainConditionBean().clear();
            }
            for (int i = 0; i < chainConditionList.size(); i++) {
                for (int j = 0; j < conditionOrderBeanList.size(); j++) {
                    if (chainConditionList.get(i).getSystem_chain().equals(
                            conditionOrderBeanList.get(j).getSystem_id())) {
                        conditionOrderBeanList.get(j).getChainConditionBean().add(chainConditionList.get(i));
                        break;
                    }
                }
            }
            Log.i("allConditionList", conditionOrderBeanList.toString());
            conditionOrderAdapter.notifyDataSetChanged();
            // Scrolls back to the parent that was expanded when the chain was added.
            conditionOrderRecyclerView.smoothScrollToPosition(index);


        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity stays open until the pushCon batch in
        // onMessageEvent completes and finishes it with the refreshed list.
        conditionOrderBeanList.clear();
        isBack = true;
        socketService.sendData(new byte[]{}, Api.pushCon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in bindService. Sends made after this point go to a service
        // the activity no longer holds.
        unbindService(serviceConnection);

    }
}
