/*
 * Shows the stored user's instrument watch list and lets them reorder it by dragging and delete
 * entries, saving the result to the server on exit. setUpData fetches the list for the phone
 * number kept in preferences. On success, the list becomes customizeOptionalList and the same list
 * object is handed to the adapter, so drags and deletions change the order that is later saved.
 * Leaving through the toolbar or the back key copies that list's instrument strings, in order,
 * into one save request, and the activity finishes once the server answers with code 0. A
 * SocketService binding is opened in bindService and released in onDestroy.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.manager.adapter.OptionalManageProductsAdapter;
import com.obbero.tiaojiandan.module.manager.bean.DelOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.SetAllOptionalBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.service.SocketService;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Screen for managing the watch list; the layout comes from setLayoutResourceID and the views are
 * filled in by OptionalManageActivity_ViewBinding.
 */
public class OptionalManageActivity extends BaseActivity {

    @BindView(R.id.toolbar_optional_manage)
    Toolbar optionalManageToolbar;
    @BindView(R.id.rv_optional_manage_products)
    RecyclerView optionalManageProductsRecyclerView;

    /**
     * Stays null until the first fetch succeeds, and httpSetAllOptional uses that null as its sign
     * that nothing has been shown yet.
     */
    OptionalManageProductsAdapter optionalManageProductsAdapter;
    /**
     * Null until onServiceConnected delivers the service from the SocketBinder.
     */
    public SocketService socketService;
    private ServiceConnection sc;
    /**
     * Starts empty and is replaced by the server's list on the first successful fetch. That list
     * is the adapter's data, the source of the save request and the list that deletions remove
     * from by position.
     */
    List<GetAllOptionalBean.InstrumentsBean> customizeOptionalList = new ArrayList<>();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_optional_manage;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(optionalManageToolbar, this);
        // Toolbar navigation does not simply close the screen: it first saves the current order,
        // and httpSetAllOptional finishes the activity.
        optionalManageToolbar.setNavigationOnClickListener(view -> {
            Log.i("customizeOptionalList", customizeOptionalList.toString());
            // Falls back to an empty string when no phone has been stored.
            String phone = PreferenceUtils.getPrefString(this, "phone", "");
            List<SetAllOptionalBean.InstrumentsBean> instrumentsBeanList = new ArrayList<>();
            // Only the instrument string of each entry is carried over, and list order is kept, so
            // a list dragged into the order [B, A] is saved as [B, A].
            for (GetAllOptionalBean.InstrumentsBean instrumentsBean : customizeOptionalList) {
                instrumentsBeanList.add(new SetAllOptionalBean.InstrumentsBean(instrumentsBean.getInstrument()));
            }
            httpSetAllOptional(new SetAllOptionalBean(phone, instrumentsBeanList));
        });
    }

    @Override
    protected void setUpData() {
        // The list is loaded once per creation; nothing here reloads it later.
        httpGetAllOptional();
    }

    @Override
    protected void bindService() {
        // sc is kept in a field because onDestroy must pass this same object to unbindService.
        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Assumes the binder comes from SocketService's own SocketBinder; any other binder
                // type would throw ClassCastException here.
                SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) binder;
                socketService = socketBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts SocketService if it is not already running.
        bindService(new Intent(getApplicationContext(), SocketService.class), sc, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Builds the same save request as the toolbar handler, from the phone in preferences and
        // the instruments in their current order.
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        List<SetAllOptionalBean.InstrumentsBean> instrumentsBeanList = new ArrayList<>();
        for (GetAllOptionalBean.InstrumentsBean instrumentsBean : customizeOptionalList) {
            instrumentsBeanList.add(new SetAllOptionalBean.InstrumentsBean(instrumentsBean.getInstrument()));
        }
        httpSetAllOptional(new SetAllOptionalBean(phone, instrumentsBeanList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection that bindService registered with sc.
        unbindService(sc);
    }

    /**
     * Posts the whole ordered list as JSON. Only a reply with code 0 finishes the activity;
     * another code or a failed request leaves it open.
     */
    private void httpSetAllOptional(SetAllOptionalBean setAllOptionalBean) {
        // Until the watch list is shown (its adapter set), leaving saves nothing, so the empty
        // list never overwrites the stored one.
        if (optionalManageProductsAdapter == null) {
            finish();
            return;
        }
        // Gson writes the bean's phone and instrument list into the JSON body.
        String json = new Gson().toJson(setAllOptionalBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance()
                .API()
                .setAllOptional(body)
                .compose(setThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            finish();
                        }
                    }

                    // Errors are ignored here, so the activity stays open and nothing is shown.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    private void httpGetAllOptional() {
        // The fetch sends only the phone, as a single-entry JSON object keyed phone.
        String phone = PreferenceUtils.getPrefString(this, "phone", "");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance()
                .API()
                .getAllOptional(body)
                .compose(this.<BaseBean<GetAllOptionalBean>>setThread())
                .subscribe(new BaseObserver<GetAllOptionalBean>() {

                    @Override
                    protected void onSuccess(BaseBean<GetAllOptionalBean> baseBean) throws Exception {
                        // A non-zero code leaves the adapter null and the list empty.
                        if (baseBean.getCode() == 0) {
                            // Reassigning the field matters because the click handler below reads
                            // customizeOptionalList when a click happens, not when the handler is
                            // built.
                            customizeOptionalList = baseBean.getResult().getInstruments();

                            LinearLayoutManager layoutManager = new LinearLayoutManager(OptionalManageActivity.this);
                            // The adapter receives the same list reference, so its reordering and
                            // the removals in httpDelOptional act on one shared list.
                            optionalManageProductsAdapter = new OptionalManageProductsAdapter(R.layout.item_rv_optional_manage_products, customizeOptionalList);
                            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(optionalManageProductsAdapter);
                            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                            // The touch helper must be attached to the RecyclerView before drag is
                            // enabled on the adapter.
                            itemTouchHelper.attachToRecyclerView(optionalManageProductsRecyclerView);

                            optionalManageProductsRecyclerView.setLayoutManager(layoutManager);
                            optionalManageProductsRecyclerView.setAdapter(optionalManageProductsAdapter);
                            // Drags start from the item view with id img_drag_products.
                            optionalManageProductsAdapter.enableDragItem(itemTouchHelper, R.id.img_drag_products, false);
                            // All three callbacks are empty; the new order lives only in the
                            // shared list until it is saved on exit.
                            optionalManageProductsAdapter.setOnItemDragListener(new OnItemDragListener() {
                                @Override
                                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                                }

                                @Override
                                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

                                }

                                @Override
                                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

                                }
                            });
                            // A click on an item's child view deletes the instrument at the
                            // clicked position. The lookup uses the list as it is at click time.
                            optionalManageProductsAdapter.setOnItemChildClickListener((adapter, view, position) -> httpDelOptional(phone, customizeOptionalList.get(position).getInstrument(), position));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    /**
     * Asks the server to remove one instrument for this phone. The local row is removed only after
     * a code 0 reply.
     */
    private void httpDelOptional(String phone, String instrument, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("instrument", instrument);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitFactory.getInstance()
                .API()
                .delOptional(body)
                .compose(this.<BaseBean<DelOptionalBean>>setThread())
                .subscribe(new BaseObserver<DelOptionalBean>() {
                    @Override
                    protected void onSuccess(BaseBean<DelOptionalBean> baseBean) throws Exception {
                        if (baseBean.getCode() == 0) {
                            Toast.makeText(OptionalManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // For the list [A, B, C] with position 1, the list becomes [A, C] and
                            // notifyItemRemoved(1) removes the matching row from the view.
                            customizeOptionalList.remove(position);
                            optionalManageProductsAdapter.notifyItemRemoved(position);
                        } else {
                            // Any non-zero code leaves the list unchanged and only shows a toast.
                            Toast.makeText(OptionalManageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * Answers false to BaseActivity's full-screen option.
     */
    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Answers false to BaseActivity's event-bus registration option.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

}
