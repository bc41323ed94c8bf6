/*
 * Loads the stored user's default hand counts from the server as a list of companies, each holding
 * a list of instruments. It shows the companies in one list and, once a company is tapped, that
 * company's instruments in a second list. Plus and minus taps change an instrument's sum within 1
 * to 9999 and post the new value. Typed values arrive through getUserInPutHands and go through the
 * three-argument httpSetHandNum, which writes the sum back to the row only after the server
 * answers code 0. productsHandsBeanList is assigned only in the company click handler, so both
 * edit paths read the instruments of the last company picked.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.callback.ItemEditGetHandListener;
import com.obbero.tiaojiandan.module.manager.adapter.CompanyNameAdapter;
import com.obbero.tiaojiandan.module.manager.adapter.ProductsHandsAdapter;
import com.obbero.tiaojiandan.module.manager.bean.ProductsHandsBean;
import com.obbero.tiaojiandan.module.manager.bean.SetHandsBean;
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

/**
 * Implementing ItemEditGetHandListener lets typed hand counts be reported back here; the activity
 * is passed to both adapters when they are created.
 */
public class DefaultHandsActivity extends BaseActivity implements ItemEditGetHandListener {
    @BindView(R.id.rv_company_name)
    RecyclerView companyNameRecyclerView;
    private CompanyNameAdapter companyNameAdapter;

    /**
     * Company rows from the last successful load; each row's select flag marks the highlighted
     * company.
     */
    List<ProductsHandsBean.DataBean> companyNameList;

    @BindView(R.id.rv_default_hands_products)
    RecyclerView defaultHandsProductsRecyclerView;
    private ProductsHandsAdapter productsHandsAdapter;

    /**
     * Instruments of the currently selected company, read by the child-click handler and by
     * getUserInPutHands.
     */
    List<ProductsHandsBean.DataBean.InstrumentsBean> productsHandsBeanList;

    @BindView(R.id.toolbar_default_hands)
    Toolbar defaultHandsToolbar;
    /**
     * Index of the company tapped most recently.
     */
    private int marketIndex;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_default_hands;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(defaultHandsToolbar, this);
        // The toolbar's navigation icon closes the screen.
        defaultHandsToolbar.setNavigationOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    @Override
    protected void bindService() {

    }

    @Override
    protected void setUpData() {
        // Loading starts during data setup; both lists stay without adapters until the response
        // arrives.
        httpGetHandNum();
    }

    /**
     * 设置手数
     *
     * @param setHandsBean 手数实体
     */
    private void httpSetHandNum(SetHandsBean setHandsBean) {
        // Posts the hand count without touching local data, because the plus and minus path has
        // already updated the row before it calls here. A non-zero code only shows a toast, and
        // transport failures are ignored.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(setHandsBean));
        RetrofitFactory.getInstance().API()
                .setHandNum(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseBean t) throws Exception {
                        if (t.getCode() == 0) {
                            Log.i("httpSetHandNum", "修改成功");
                        } else {
                            Toast.makeText(DefaultHandsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 设置手数
     *
     * @param setHandsBean 手数实体
     */
    private void httpSetHandNum(SetHandsBean setHandsBean, int position, int sum) {
        // The list reference is captured when the request is made, not when the response arrives.
        List<ProductsHandsBean.DataBean.InstrumentsBean> rows = productsHandsBeanList;
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(setHandsBean));
        RetrofitFactory.getInstance().API()
                .setHandNum(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseBean t) throws Exception {
                        // The local sum changes only on code 0. On any other code, or on a
                        // transport failure, the row keeps its previous value.
                        if (t.getCode() == 0) {
                            Log.i("httpSetHandNum", "修改成功");
                            // position indexes the list the typed row belonged to, even if another
                            // company was picked meanwhile.
                            rows.get(position).setSum(sum);
                        } else {
                            Toast.makeText(DefaultHandsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 获取手数
     */
    private void httpGetHandNum() {
        // The phone stored in preferences, or an empty string if none is stored, is the only key
        // sent. The lambdas below capture this value for every later plus or minus request.
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        Gson gson = new Gson();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
        RetrofitFactory.getInstance().API()
                .getHandNum(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<ProductsHandsBean>() {
                    @Override
                    protected void onSuccess(BaseBean<ProductsHandsBean> t) throws Exception {

                        if (t.getCode() == 0) {
                            Log.i("ProductsHandsBean", t.getResult().getData().toString());
                            // The company list is replaced as a whole, and a new adapter and
                            // layout manager are created on every successful load.
                            companyNameList = t.getResult().getData();
                            companyNameAdapter = new CompanyNameAdapter(R.layout.item_company_name, companyNameList, DefaultHandsActivity.this);
                            LinearLayoutManager manager = new LinearLayoutManager(DefaultHandsActivity.this);
                            companyNameRecyclerView.setLayoutManager(manager);
                            companyNameRecyclerView.setAdapter(companyNameAdapter);

                            // A company tap clears every select flag and then sets only the tapped
                            // one, so exactly one company is highlighted. The product list's
                            // adapter is then rebuilt from scratch for that company.
                            companyNameAdapter.setOnItemClickListener((adapter, view, position) -> {
                                for (ProductsHandsBean.DataBean dataBean : companyNameList) {
                                    dataBean.setSelect(false);
                                }
                                marketIndex = position;
                                companyNameList.get(position).setSelect(true);
                                companyNameAdapter.notifyDataSetChanged();
                                // Reassigning this field changes which rows the child-click
                                // handler and getUserInPutHands index into.
                                productsHandsBeanList = companyNameList.get(position).getInstruments();

                                productsHandsAdapter = new ProductsHandsAdapter(R.layout.item_rv_default_hands_products, productsHandsBeanList, DefaultHandsActivity.this);
                                LinearLayoutManager productsLayoutManager = new LinearLayoutManager(DefaultHandsActivity.this);
                                defaultHandsProductsRecyclerView.setLayoutManager(productsLayoutManager);
                                defaultHandsProductsRecyclerView.setAdapter(productsHandsAdapter);
                                // A zero change duration stops a row from cross-fading on each
                                // notifyItemChanged after a plus or minus tap.
                                defaultHandsProductsRecyclerView.getItemAnimator().setChangeDuration(0);


                                productsHandsAdapter.setOnItemChildClickListener((productsAdapter, childView, productPosition) -> {
                                    // The identifiers and the current sum are read before the
                                    // switch so that the request below carries the updated sum.
                                    String marketid = productsHandsBeanList.get(productPosition).getMarketid();
                                    String ven = productsHandsBeanList.get(productPosition).getVen();
                                    String vcn = productsHandsBeanList.get(productPosition).getVcn();
                                    int sum = productsHandsBeanList.get(productPosition).getSum();

                                    switch (childView.getId()) {
                                        case R.id.tv_products_hands_add:
                                            // Worked bounds: a sum of 9999 stays 9999 on add, and
                                            // a sum of 1 stays 1 on subtract. A click on any other
                                            // child view leaves the sum unchanged.
                                            if (sum < 9999) {
                                                ++sum;
                                                productsHandsBeanList.get(productPosition).setSum(sum);
                                                productsAdapter.notifyItemChanged(productPosition);
                                            }
                                            break;
                                        case R.id.tv_products_hands_subtract:
                                            if (sum > 1) {
                                                --sum;
                                                productsHandsBeanList.get(productPosition).setSum(sum);
                                                productsAdapter.notifyItemChanged(productPosition);
                                            }
                                            break;
                                    }
                                    // The request is built after every child click with the row's
                                    // current sum, whether or not the sum changed.
                                    Log.i("handsNum", sum + "");
                                    SetHandsBean.InstrumentBean instrument = new SetHandsBean.InstrumentBean(
                                            marketid,
                                            ven,
                                            vcn,
                                            sum);
                                    SetHandsBean setHandsBean = new SetHandsBean(
                                            phone,
                                            instrument
                                    );
                                    // The one-argument overload is used because the row already
                                    // holds the new sum.
                                    httpSetHandNum(setHandsBean);
                                });
                            });


                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }


    /**
     * 用户输入的手数
     *
     * @param position 获取点击条目位置
     * @param str      获取输入框中的字符串
     */
    @Override
    public void getUserInPutHands(int position, String str) {
        Log.i("position", position + "     str: " + str);
        // The phone is read again from preferences rather than taken from the load request.
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        String marketid = productsHandsBeanList.get(position).getMarketid();
        String ven = productsHandsBeanList.get(position).getVen();
        String vcn = productsHandsBeanList.get(position).getVcn();
        int sum;
        // An empty input counts as one hand. For example, "" gives 1 and "25" gives 25.
        if (!str.equals("")) {
            sum = Integer.valueOf(str);
        } else {
            sum = 1;
        }
        SetHandsBean.InstrumentBean instrument = new SetHandsBean.InstrumentBean(
                marketid,
                ven,
                vcn,
                sum);
        SetHandsBean setHandsBean = new SetHandsBean(
                phone,
                instrument
        );
        // Passing position and sum lets the callback update the row only after the server accepts
        // the value.
        httpSetHandNum(setHandsBean, position, sum);
    }
}
