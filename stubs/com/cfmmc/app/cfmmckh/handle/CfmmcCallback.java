// Stands in for the CFMMC account-opening SDK (com.cfmmc.app.cfmmckh.handle.CfmmcCallback).
package com.cfmmc.app.cfmmckh.handle;

public interface CfmmcCallback {
    void cfmmcBack(int code, String jsonArray);
}
