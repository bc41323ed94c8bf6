// Stands in for the CFMMC account-opening SDK (com.cfmmc.app.sjkh.SjkhMainActivity): a plain screen, no sign-up service.
package com.cfmmc.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cfmmc.app.cfmmckh.handle.CfmmcCallback;

/**
 * 显示 brokerId 与 cfmmcUrl; 点"完成"经 cfmmcCallback 回报返回码 0 并关闭
 */
public class SjkhMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CfmmcCallback callback = (CfmmcCallback) getIntent().getSerializableExtra("cfmmcCallback");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView brokerView = new TextView(this);
        brokerView.setText("brokerId: " + getIntent().getStringExtra("brokerId"));
        layout.addView(brokerView);
        TextView urlView = new TextView(this);
        urlView.setText("url: " + getIntent().getStringExtra("cfmmcUrl"));
        layout.addView(urlView);
        Button doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.cfmmcBack(0, "[]");
            }
            finish();
        });
        layout.addView(doneButton);
        setContentView(layout);
    }
}
