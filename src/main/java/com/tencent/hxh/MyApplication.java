/*
 * Application subclass built on FusionApplication that passes the create, attach-base-context,
 * configuration-change and terminate events to FusionCommonSdk, each after the superclass handler
 * has run.
 */
package com.tencent.hxh;

import android.content.Context;
import android.content.res.Configuration;

import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.sdk.channel.ch.FusionApplication;

//Application 入口
public class MyApplication extends FusionApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FusionCommonSdk.getInstance().onApplicationCreate(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the SDK receives the base context before
        // onApplicationCreate.
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this, config);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
