// Stands in for the CFMMC account-opening SDK (com.cfmmc.app.sjkh.SjkhMainActivity): the same plain screen as the
// CfmmcMainActivity stand-in, no sign-up service.
package com.cfmmc.app.sjkh;

import com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity;

public class SjkhMainActivity extends CfmmcMainActivity {
}
