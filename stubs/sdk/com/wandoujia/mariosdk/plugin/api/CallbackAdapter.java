/*
 * Stand-in for the Wandoujia SDK's result reader (not rebuilt): it reads a result Intent that the
 * stand-in WandouGamesApi, or a test, builds with result().
 */
package com.wandoujia.mariosdk.plugin.api;

import android.content.Intent;

public class CallbackAdapter {
    public final String type;
    public final String status;
    public final String data;

    public CallbackAdapter(Intent intent) {
        type = intent == null ? null : intent.getStringExtra("wdj_type");
        status = intent == null ? null : intent.getStringExtra("wdj_status");
        data = intent == null ? null : intent.getStringExtra("wdj_data");
    }

    /** True for a result of this SDK's own. */
    public boolean isHandled() {
        return type != null && status != null;
    }

    public static Intent result(String type, String status, String data) {
        return new Intent().putExtra("wdj_type", type).putExtra("wdj_status", status)
                .putExtra("wdj_data", data);
    }
}
