package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

/**
 * Stand-in for the channel SDK's callback, which no registry serves: the events that the SDK
 * reports to the game.
 */
public interface IHuoUnionSDKCallback {
    void onInitResult(int code, String msg);

    void submitRoleEventResult(int code, String msg);

    void onLoginSuccess(UserToken userToken);

    void onLoginFail(int code, String msg);

    void onLogoutFinished(int type);

    void onExitGameResult(int type);

    void onPaySuccess();

    void onPayFail(int code, String msg);
}
