package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.util.UUID;

/**
 * Stand-in for the channel SDK, which no registry serves; its sign-in, billing and account screens
 * are services that are not rebuilt. Init reports later on the main thread, login signs in a fresh
 * guest, and pay answers unpaid. The callback stays reachable so a test can play the SDK's events.
 */
public class HuoUnionHelper {
    private static final HuoUnionHelper instance = new HuoUnionHelper();
    private Activity activity;
    private IHuoUnionSDKCallback callback;

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public IHuoUnionSDKCallback getCallback() {
        return callback;
    }

    public void init(Activity activity, final IHuoUnionSDKCallback callback, boolean debug) {
        this.activity = activity;
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitResult(1, "init success");
            }
        });
    }

    public void login() {
        UserToken userToken = new UserToken();
        userToken.cp_mem_id = "guest_" + UUID.randomUUID().toString().substring(0, 8);
        userToken.cp_user_token = UUID.randomUUID().toString();
        callback.onLoginSuccess(userToken);
    }

    public void pay(Order order) {
        callback.onPayFail(-1, "no billing service in this stand-in");
    }

    public void showFloatButton() {
        Log.d("HuoUnionHelper", "showFloatButton");
    }

    public void showDefaultExitUI() {
        Log.d("HuoUnionHelper", "showDefaultExitUI");
    }

    public void killGame(Activity activity) {
        activity.finish();
    }
}
