/*
 * Builds the wdj channel's WandouGamesApi once, when the process's Application is created, and
 * keeps it in a static field that getWandouGamesApi returns. The field stays null when the app key
 * meta-data is absent.
 */
package com.beldelin.platform.android.gamecenter.wdj2;

import android.app.Application;
import android.os.Bundle;

import com.beldelin.platform.android.BeldelinUtil;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

/**
 * 豌豆荚渠道的Application：为进程创建一次WandouGamesApi。
 */
public class MarioPluginApplication extends Application {
    private static WandouGamesApi wandouGamesApi;

    public static WandouGamesApi getWandouGamesApi() {
        return wandouGamesApi;
    }

    /**
     * The api is built from the meta-data Beldelin.wdj.appkey_id and Beldelin.wdj.secretkey.
     * Without them none is made, and BeldelinProxyStubImpl4wdj2.init builds its own.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Bundle meta = BeldelinUtil.getAppMetaData(this);
        if (meta.get("Beldelin.wdj.appkey_id") != null) {
            // String.valueOf reads the key whether the manifest gave it as a number or as text; a
            // value that is not a whole number makes parseLong throw.
            long appkeyId = Long.parseLong(String.valueOf(meta.get("Beldelin.wdj.appkey_id")));
            String secretkey = meta.getString("Beldelin.wdj.secretkey");
            wandouGamesApi = new WandouGamesApi.Builder(this, appkeyId, secretkey).create();
            WandouGamesApi.initPlugin(this, appkeyId, secretkey);
        }
    }
}
