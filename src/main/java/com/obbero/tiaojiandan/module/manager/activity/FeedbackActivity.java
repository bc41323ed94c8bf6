/*
 * Shows a feedback form with name, contact and content fields, plus a copy button that puts a
 * fixed string on the clipboard. Submit reads all three fields, uses the stored phone when the
 * contact field is blank, and refuses to send when the content is blank. Otherwise it posts name,
 * phone, feedback and a fixed device tag as JSON. The screen closes only when the server answers
 * code 1.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.base.BaseActivity;
import com.obbero.tiaojiandan.net.http.base.BaseBean;
import com.obbero.tiaojiandan.net.http.base.BaseObserver;
import com.obbero.tiaojiandan.net.http.retrofit.RetrofitFactory;
import com.obbero.tiaojiandan.utils.PreferenceUtils;
import com.obbero.tiaojiandan.utils.ToolbarUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.toolbar_feedback)
    Toolbar feedbackToolbar;

    @BindView(R.id.edit_feedback_name)
    EditText feedbackNameEditText;
    @BindView(R.id.edit_feedback_contact)
    EditText feedbackContactEditText;
    @BindView(R.id.edit_feedback_content)
    EditText feedbackContentEditText;

    @BindView(R.id.tv_submit_feedback)
    TextView submitFeedbackTextView;
    @BindView(R.id.tv_copy)
    TextView copyTextView;

    /**
     * The three values are overwritten on each submit tap and are used only in that handler and
     * its log line.
     */
    private String name, phone, feedback;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setUpView() {
        ToolbarUtil.setToolbar(feedbackToolbar, this);
        feedbackToolbar.setNavigationOnClickListener(view -> finish());
        copyTextView.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The second argument is the copied text; "Label" is only the clip's description.
            ClipData mClipData = ClipData.newPlainText("Label", "wx_example01");
            cmb.setPrimaryClip(mClipData);
            Toast.makeText(FeedbackActivity.this,
                    "已复制到剪切板", Toast.LENGTH_SHORT).show();
        });
        submitFeedbackTextView.setOnClickListener(view -> {
            name = feedbackNameEditText.getText().toString();
            phone = feedbackContactEditText.getText().toString();
            feedback = feedbackContentEditText.getText().toString();
            // For example, a blank contact field with a stored phone sends the stored phone; if
            // none is stored, an empty string is sent.
            if (phone.equals("")) {
                phone = PreferenceUtils.getPrefString(this, "phone", "");
            }
            // Only the content is required; an empty name is sent as is.
            if (feedback.equals("")) {
                Toast.makeText(FeedbackActivity.this,
                        "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("phone", phone);
                map.put("feedback", feedback);
                // The device value is always the fixed tag "APP".
                map.put("device", "APP");
                Gson gson = new Gson();
                //提交反馈
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(JSON, gson.toJson(map));
                RetrofitFactory.getInstance().API()
                        .postCustomerFeedback("https://203.0.113.10:7000/llsjmgr/public/index/appdata/postCustomerFeedback", requestBody)
                        .compose(setThread())
                        .subscribe(new BaseObserver() {
                            @Override
                            protected void onSuccess(BaseBean t) throws Exception {
                                // Success here is code 1, not the code 0 used by the hands screen.
                                // On success the form closes; on other codes it stays open with
                                // its input.
                                if (t.getCode() == 1) {
                                    Toast.makeText(FeedbackActivity.this,
                                            "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(FeedbackActivity.this,
                                            "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Transport failures give the user no message here.
                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                            }
                        });

            }
            // The log line runs on every tap, including blocked ones, and shows the phone after
            // the fallback.
            Log.i("feedback", "name: " + name + "" +
                    " phone: " + phone + " feedback: " + feedback);
        });


    }

    /**
     * No data needs loading before the form is used.
     */
    @Override
    protected void setUpData() {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void bindService() {

    }
}
