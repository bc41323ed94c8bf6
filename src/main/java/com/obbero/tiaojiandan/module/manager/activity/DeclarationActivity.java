/*
 * Lets the user pick one of seven options for the open side and one for the close side of an
 * account, then saves both together. setUpView tags every option view with its index and routes
 * taps through TouchUtil into openType and closeType. setUpData loads the saved choice, selects
 * the matching views and sets loaded. Leaving by the toolbar arrow or the back key runs
 * httpSetDeclaration, which reads the typed value for options 4 and 5, posts both sides and
 * finishes on a code-0 reply. Both the load and the save read the account id from preferences.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.module.manager.bean.DeclarationBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;
import com.obbero.tiaojiandan.utils.TouchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeclarationActivity extends BaseActivity {
    @BindView(R.id.toolbar_declaration)
    Toolbar declarationToolbar;
    @BindView(R.id.tv_open_queue)
    TextView openQueueTextView;
    @BindView(R.id.tv_open_new_price)
    TextView openNewPriceTextView;
    @BindView(R.id.tv_open_opponent_price)
    TextView openOpponentPriceTextView;
    @BindView(R.id.tv_open_current_price)
    TextView openCurrentPriceTextView;
    @BindView(R.id.layout_open_over_price)
    RelativeLayout openOverPriceRelativeLayout;
    @BindView(R.id.edit_open_over_price)
    EditText openOverPriceEditText;
    @BindView(R.id.layout_open_pursuit_price)
    RelativeLayout openPursuitPriceRelativeLayout;
    @BindView(R.id.edit_open_pursuit_price)
    EditText openPursuitPriceEditText;
    @BindView(R.id.tv_open_intelligence)
    TextView openIntelligenceTextView;
    @BindView(R.id.tv_close_queue)
    TextView closeQueueTextView;
    @BindView(R.id.tv_close_new_price)
    TextView closeNewPriceTextView;
    @BindView(R.id.tv_close_opponent_price)
    TextView closeOpponentPriceTextView;
    @BindView(R.id.tv_close_current_price)
    TextView closeCurrentPriceTextView;
    @BindView(R.id.layout_close_over_price)
    RelativeLayout closeOverPriceRelativeLayout;
    @BindView(R.id.edit_close_over_price)
    EditText closeOverPriceEditText;
    @BindView(R.id.layout_close_pursuit_price)
    RelativeLayout closePursuitPriceRelativeLayout;
    @BindView(R.id.edit_close_pursuit_price)
    EditText closePursuitPriceEditText;
    @BindView(R.id.tv_close_intelligence)
    TextView closeIntelligenceTextView;
    @BindView(R.id.tv_explain)
    TextView explainTextView;
    /**
     * Option index from 0 to 6, in the same order as the view tags and the explanation text. Both
     * stay 0 until the server response is applied, and no save is sent before then.
     */
    private int openType;
    /**
     * Same 0-6 scale as openType. Taps on close views arrive as tags 7-13 and are shifted down by
     * 7 before being stored here.
     */
    private int closeType;
    /**
     * Extra value sent with openType. A save check sets it to the over-price field's text for type
     * 4, the pursuit field's text for type 5, and an empty string for any other type.
     */
    private String openValue;
    private String closeValue;
    /**
     * Holds the option views of one side. initClose replaces it with a new list, so after
     * setUpView it refers to the close views.
     */
    List<View> viewList;
    /**
     * Result of the latest save check; only httpSetDeclaration writes or reads it.
     */
    private boolean canSubmit = true;
    /**
     * Set once the saved choice is shown. Until then leaving closes the screen without a save, so
     * the unloaded 0s never overwrite the saved choice.
     */
    private boolean loaded;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayoutResourceID() {
        // The layout must contain every id bound in DeclarationActivity_ViewBinding, or binding
        // fails.
        return R.layout.activity_declaration;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(declarationToolbar, DeclarationActivity.this);
        // The toolbar arrow saves instead of closing directly. Once the saved choice is shown, the
        // screen closes only when the server answers the save with code 0, so an empty required
        // field keeps the user here.
        declarationToolbar.setNavigationOnClickListener(view -> {
            httpSetDeclaration();
        });
        initOpen();
        initClose();
        initExplain();
        // Tags 0-6 belong to the open options, 7-13 to the close options
        TouchUtil.setOnViewListTagListener(index -> {
            // Example: a tap in the close over-price field carries tag 11, fails the index < 7
            // test and sets closeType to 4, leaving openType unchanged.
            if (index < 7) {
                openType = index;
            } else {
                closeType = index - 7;
            }
        });
    }

    /**
     * Only sets text; it takes no part in selection or saving.
     */
    private void initExplain() {
        explainTextView.setText("排队价：买单按买一价报单，卖单按卖一价报单。\n" +
                "最新价：按最新的成交价报单。\n" +
                "对手价：买单按卖一价报单，卖单按买一价报单。\n" +
                "市价：买单按涨停价报单，卖单按跌停价报单。\n" +
                "超价：买单比卖一价高X跳*报单，卖单比买一价低X跳*报单。\n" +
                "连续追价：每隔X秒，买单向上加1跳*报单，卖单向下减1跳*报单。\n" +
                "智能报单：私募算法，以获得最优成交价为目的，根据实时盘口进行连挂带敲。");
    }

    /**
     * Each edit field gets its row layout's tag, so a tap in the field reports the same option as
     * the row. Every wired open view is given the same list of the nine open views, which holds
     * none of the close views.
     */
    private void initOpen() {
        openQueueTextView.setTag(0);
        openNewPriceTextView.setTag(1);
        openOpponentPriceTextView.setTag(2);
        openCurrentPriceTextView.setTag(3);
        openOverPriceRelativeLayout.setTag(4);
        openOverPriceEditText.setTag(4);
        openPursuitPriceRelativeLayout.setTag(5);
        openPursuitPriceEditText.setTag(5);
        openIntelligenceTextView.setTag(6);
        // A fresh list, so neither side's list contains the other side's views.
        viewList = new ArrayList<>();
        viewList.add(openQueueTextView);
        viewList.add(openNewPriceTextView);
        viewList.add(openOpponentPriceTextView);
        viewList.add(openCurrentPriceTextView);
        viewList.add(openOverPriceRelativeLayout);
        viewList.add(openOverPriceEditText);
        viewList.add(openPursuitPriceRelativeLayout);
        viewList.add(openPursuitPriceEditText);
        viewList.add(openIntelligenceTextView);
        TouchUtil.labelTouchEvent(openQueueTextView, viewList);
        TouchUtil.labelTouchEvent(openNewPriceTextView, viewList);
        TouchUtil.labelTouchEvent(openOpponentPriceTextView, viewList);
        TouchUtil.labelTouchEvent(openCurrentPriceTextView, viewList);
        // The row layouts get no touch handler of their own; only their edit fields are wired, and
        // those carry the row's tag.
        TouchUtil.labelTouchEvent(openOverPriceEditText, viewList);
        TouchUtil.labelTouchEvent(openPursuitPriceEditText, viewList);
        TouchUtil.labelTouchEvent(openIntelligenceTextView, viewList);
    }

    /**
     * Mirror of initOpen with tags shifted by 7, which the tag listener in setUpView undoes.
     */
    private void initClose() {
        closeQueueTextView.setTag(7);
        closeNewPriceTextView.setTag(8);
        closeOpponentPriceTextView.setTag(9);
        closeCurrentPriceTextView.setTag(10);
        closeOverPriceRelativeLayout.setTag(11);
        closeOverPriceEditText.setTag(11);
        closePursuitPriceRelativeLayout.setTag(12);
        closePursuitPriceEditText.setTag(12);
        closeIntelligenceTextView.setTag(13);
        // Because viewList is replaced rather than cleared, the list already handed to the open
        // views stays unchanged.
        viewList = new ArrayList<>();
        viewList.add(closeQueueTextView);
        viewList.add(closeNewPriceTextView);
        viewList.add(closeOpponentPriceTextView);
        viewList.add(closeCurrentPriceTextView);
        viewList.add(closeOverPriceRelativeLayout);
        viewList.add(closeOverPriceEditText);
        viewList.add(closePursuitPriceRelativeLayout);
        viewList.add(closePursuitPriceEditText);
        viewList.add(closeIntelligenceTextView);
        TouchUtil.labelTouchEvent(closeQueueTextView, viewList);
        TouchUtil.labelTouchEvent(closeNewPriceTextView, viewList);
        TouchUtil.labelTouchEvent(closeOpponentPriceTextView, viewList);
        TouchUtil.labelTouchEvent(closeCurrentPriceTextView, viewList);
        TouchUtil.labelTouchEvent(closeOverPriceEditText, viewList);
        TouchUtil.labelTouchEvent(closePursuitPriceEditText, viewList);
        TouchUtil.labelTouchEvent(closeIntelligenceTextView, viewList);
    }

    @Override
    protected void setUpData() {
        // This is the only load of the saved choice; until a code-0 reply arrives, loaded stays
        // false.
        httpGetDeclaration();
    }

    @Override
    protected void bindService() {

    }

    /**
     * Receives each MessageEvent on the main thread, queued in posting order, and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED) //此方法必须是public
    public void onMessageEvent(MessageEvent event) {

    }

    @Override
    public void onBackPressed() {
        // As the toolbar arrow: the screen closes only once the choice is checked and saved.
        httpSetDeclaration();
    }

    private void httpGetDeclaration() {
        // Falls back to an empty id when none is stored, and the request is still sent.
        String accountId = PreferenceUtils.getPrefString(DeclarationActivity.this, "account_id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        // The request body is a JSON object with the single key accountId.
        hashMap.put("accountId", accountId);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(hashMap));
        RetrofitFactory.getInstance()
                .API()
                .getDeclaration(requestBody)
                .compose(setThread())
                .subscribe(new BaseObserver<DeclarationBean>() {
                    @Override
                    protected void onSuccess(BaseBean<DeclarationBean> baseBean) throws Exception {
                        // Only code 0 is applied. Any other code leaves both types at their
                        // current values, selects no view and says the load failed.
                        if (baseBean.getCode() == 0) {
                            openType = baseBean.getResult().getOpen().getType();
                            openValue = baseBean.getResult().getOpen().getValue();
                            closeType = baseBean.getResult().getClose().getType();
                            closeValue = baseBean.getResult().getClose().getValue();
                            // Selects only the view that matches the type. A type outside 0-6
                            // matches no case and selects nothing, yet loaded is still set below.
                            // Example: type 4 with value "3" selects the over-price row, and its
                            // field shows 3 while the pursuit field stays empty.
                            switch (openType) {
                                case 0:
                                    openQueueTextView.setSelected(true);
                                    break;
                                case 1:
                                    openNewPriceTextView.setSelected(true);
                                    break;
                                case 2:
                                    openOpponentPriceTextView.setSelected(true);
                                    break;
                                case 3:
                                    openCurrentPriceTextView.setSelected(true);
                                    break;
                                case 4:
                                    openOverPriceRelativeLayout.setSelected(true);
                                    openOverPriceEditText.setText(openValue);
                                    break;
                                case 5:
                                    openPursuitPriceRelativeLayout.setSelected(true);
                                    openPursuitPriceEditText.setText(openValue);
                                    break;
                                case 6:
                                    openIntelligenceTextView.setSelected(true);
                                    break;
                            }
                            // Same mapping for the close side, using the close views and
                            // closeValue.
                            switch (closeType) {
                                case 0:
                                    closeQueueTextView.setSelected(true);
                                    break;
                                case 1:
                                    closeNewPriceTextView.setSelected(true);
                                    break;
                                case 2:
                                    closeOpponentPriceTextView.setSelected(true);
                                    break;
                                case 3:
                                    closeCurrentPriceTextView.setSelected(true);
                                    break;
                                case 4:
                                    closeOverPriceRelativeLayout.setSelected(true);
                                    closeOverPriceEditText.setText(closeValue);
                                    break;
                                case 5:
                                    closePursuitPriceRelativeLayout.setSelected(true);
                                    closePursuitPriceEditText.setText(closeValue);
                                    break;
                                case 6:
                                    closeIntelligenceTextView.setSelected(true);
                                    break;
                            }
                            // From here on, leaving runs the checks and the save instead of just
                            // finishing.
                            loaded = true;
                        } else {
                            Toast.makeText(DeclarationActivity.this, "获取报单方式失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failure is shown; the screen stays with nothing selected and leaving it
                    // saves nothing.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        Toast.makeText(DeclarationActivity.this, "获取报单方式失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks the required value for each side, then posts both choices together. The request is
     * sent only if the saved choice was loaded and neither check failed.
     */
    private void httpSetDeclaration() {
        if (!loaded) {
            finish();
            return;
        }
        // Reset on each call, so an empty field in an earlier attempt does not block this one.
        canSubmit = true;
        // Types 4 and 5 need their field's text. An empty field blocks the save, but the close
        // side is still checked, so both messages can show. Example: open 4 with an empty field
        // and close 0 leaves openValue as loaded, sets closeValue to "" and sends nothing.
        if (openType == 4) {
            if (!openOverPriceEditText.getText().toString().equals("")) {
                openValue = openOverPriceEditText.getText().toString();
            } else {
                canSubmit = false;
                Toast.makeText(DeclarationActivity.this, "超价跳数不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (openType == 5) {
            if (!openPursuitPriceEditText.getText().toString().equals("")) {
                openValue = openPursuitPriceEditText.getText().toString();
            } else {
                canSubmit = false;
                Toast.makeText(DeclarationActivity.this, "连续追价秒数不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other types carry no value, so any value from the load is replaced by an empty
            // string.
            openValue = "";
        }
        // Checked even when the open side has already failed.
        if (closeType == 4) {
            if (!closeOverPriceEditText.getText().toString().equals("")) {
                closeValue = closeOverPriceEditText.getText().toString();
            } else {
                canSubmit = false;
                Toast.makeText(DeclarationActivity.this, "超价跳数不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (closeType == 5) {
            if (!closePursuitPriceEditText.getText().toString().equals("")) {
                closeValue = closePursuitPriceEditText.getText().toString();
            } else {
                canSubmit = false;
                Toast.makeText(DeclarationActivity.this, "连续追价秒数不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            closeValue = "";
        }
        if (canSubmit) {
            DeclarationBean.OpenBean open = new DeclarationBean.OpenBean(openType, openValue);
            DeclarationBean.CloseBean close = new DeclarationBean.CloseBean(closeType, closeValue);
            String accountId = PreferenceUtils.getPrefString(DeclarationActivity.this, "account_id", "");
            // Body shape: the account id plus one type and one value for each side.
            DeclarationBean declarationBean = new DeclarationBean(accountId, open, close);
            Gson gson = new Gson();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(declarationBean));
            RetrofitFactory.getInstance()
                    .API()
                    .setDeclaration(requestBody)
                    .compose(setThread())
                    .subscribe(new BaseObserver<DeclarationBean>() {
                        @Override
                        protected void onSuccess(BaseBean<DeclarationBean> baseBean) throws Exception {
                            // A reply with a nonzero code keeps the screen open and shows no
                            // message.
                            if (baseBean.getCode() == 0) {
                                finish();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        }
                    });
        }
    }
}
