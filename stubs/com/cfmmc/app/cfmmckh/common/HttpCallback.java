// Stands in for the CFMMC account-opening SDK (com.cfmmc.app.cfmmckh.common.HttpCallback).
package com.cfmmc.app.cfmmckh.common;

import java.util.Map;

public interface HttpCallback {
    void fail(String message);

    void success(Map<String, Object> info);
}
