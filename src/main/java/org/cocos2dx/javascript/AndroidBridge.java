/*
 * Links a Cocos2d-x JavaScript game to the HuoUnionHelper SDK through static methods. Init must
 * run first: it stores the activity used by every other method and registers a callback. That
 * callback turns SDK results for init, login, logout, exit and pay into JSON commands sent to
 * script through sendCmdCall. Requests from script, such as login, Payment, SubRoleInfo and
 * copyBoard, are posted to the UI thread, while script calls are posted to the GL thread. Static
 * flags let a login asked for before SDK init complete run once init succeeds.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBridge {
    /**
     * Command names sent as the cmd field of events to script.
     */
    public static final String EventLogin = "login";
    public static final String ShowVideoAds = "ShowVideoAds";
    public static final String logOut = "logout";
    /**
     * Activity stored by Init. UI-thread, GL-thread and system-service calls all go through it, so
     * those methods cannot work before Init.
     */
    static Cocos2dxActivity _act = null;
    /**
     * Becomes true when the SDK reports init code 1.
     */
    private static boolean isInItSDK = false;
    private static boolean isInitAd = false;
    private static boolean isReward = false;
    /**
     * Records a login request made before init finished, so onInitResult can start it.
     */
    private static boolean isSendLogin = false;

    /**
     * Opens a fixed subscriptions web address through an ACTION_VIEW intent started from the UI
     * thread.
     */
    public static void CancleSubscribe() {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("AndroidBridge", "-------------------- CancleSubscribe ");
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                intent.setAction(Intent.ACTION_VIEW);
                AndroidBridge._act.startActivity(intent);
            }
        });
    }

    /**
     * Stores the activity and starts SDK init with a callback that feeds results back to script.
     */
    public static void Init(Cocos2dxActivity act) {
        _act = act;
        HuoUnionHelper.getInstance().init(_act, new IHuoUnionSDKCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d("AndroidBridge", "onInitResult i is " + code + ", s is " + msg + ", isSendLogin " + AndroidBridge.isSendLogin);
                // Only code 1 marks the SDK ready. A pending login is started here and the flag
                // cleared so it runs once.
                if (code == 1) {
                    AndroidBridge.isInItSDK = true;
                    if (AndroidBridge.isSendLogin) {
                        HuoUnionHelper.getInstance().login();
                        AndroidBridge.isSendLogin = false;
                    }
                }
            }

            @Override
            public void submitRoleEventResult(int code, String msg) {
                Log.d("AndroidBridge", "submitRoleEventResult code is " + code + " msg is " + msg);
            }

            @Override
            public void onLoginSuccess(UserToken userToken) {
                // A null token sends nothing to script.
                if (userToken == null) {
                    return;
                }
                HuoUnionHelper.getInstance().showFloatButton();
                Log.d("AndroidBridge", "userToken received");
                try {
                    // Login data sent with state 1: the SDK member id as account, its user token,
                    // deviceId() and a fixed platform tag.
                    JSONObject jObj = new JSONObject();
                    jObj.put("account", userToken.cp_mem_id);
                    jObj.put("token", userToken.cp_user_token);
                    jObj.put("deviceID", AndroidBridge.deviceId());
                    jObj.put("platform", "xuanqi_apk");
                    AndroidBridge.sendCmdCall(AndroidBridge.EventLogin, 1, jObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                Log.d("AndroidBridge", "onLoginFail i is " + code + ", s is " + msg);
                // State 0 tells script the login failed, with no data field.
                AndroidBridge.sendCmdCall(AndroidBridge.EventLogin, 0);
            }

            @Override
            public void onLogoutFinished(int type) {
                Log.d("AndroidBridge", "onLogoutFinished type is " + type);
                // Types 0 (normal exit), 1 (account switch) and -1 (login expired) all send the
                // same logout event with state 0; other types only log. The null data leaves out
                // the data key, since org.json's put removes the mapping for a null value.
                if (type == 0) {
                    Log.d("AndroidBridge", "正常退出");
                    try {
                        AndroidBridge.sendCmdCall(AndroidBridge.logOut, 0, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 1) {
                    Log.d("AndroidBridge", "切换账号退出成功");
                    try {
                        AndroidBridge.sendCmdCall(AndroidBridge.logOut, 0, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == -1) {
                    Log.d("AndroidBridge", "登录过期退出成功");
                    try {
                        AndroidBridge.sendCmdCall(AndroidBridge.logOut, 0, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onExitGameResult(int type) {
                // Result 0 sends the logout event to script, 1 kills the game through the SDK, -1
                // shows the SDK default exit dialog, and any other value does nothing.
                if (type == 0) {
                    try {
                        AndroidBridge.sendCmdCall(AndroidBridge.logOut, 0, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (1 == type) {
                    HuoUnionHelper.getInstance().killGame(AndroidBridge._act);
                } else if (-1 == type) {
                    HuoUnionHelper.getInstance().showDefaultExitUI();
                }
            }

            @Override
            public void onPaySuccess() {
                Log.d("AndroidBridge", "onPaySuccess");
            }

            @Override
            public void onPayFail(int code, String msg) {
                Log.d("AndroidBridge", "onPayResult code is " + code + " msg is " + msg);
                // Code 0 is shown to the player as a cancelled payment and any other code as a
                // failure, with the SDK message appended.
                if (code != 0) {
                    ToastUtils.show("支付失败： " + msg);
                } else {
                    ToastUtils.show("支付取消： " + msg);
                }
            }
        }, false);
    }

    /**
     * Marks a login as requested, then starts it at once if the SDK is ready. Otherwise
     * onInitResult starts it when init reports code 1.
     */
    public static void login() {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("AndroidBridge", "send login isInItSDK:" + AndroidBridge.isInItSDK);
                AndroidBridge.isSendLogin = true;
                if (AndroidBridge.isInItSDK) {
                    HuoUnionHelper.getInstance().login();
                }
            }
        });
    }

    /**
     * Only sets a one-time flag; later calls return early.
     */
    public static void InitAd() {
        if (isInitAd) {
            return;
        }
        isInitAd = true;
    }

    public static void ShowAd() {
    }

    /**
     * Turns a JSON order from script into a standard CNY order for one unit and passes it to the
     * SDK. The keys orderId, amount, goodsId, goodsName, goodsdesc and extrasParams are all
     * required. If any is missing, JSONException is logged and no payment starts. The amount is
     * narrowed to float, so 6.0 becomes 6.0f.
     */
    public static void Payment(final String value) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject j = new JSONObject(value);
                    Order o = new Order();
                    o.setIsStandard(1);
                    o.setCurrency("CNY");
                    o.setCpOrderId(j.getString("orderId"));
                    o.setProductPrice((float) j.getDouble("amount"));
                    o.setProductId(j.getString("goodsId"));
                    o.setProductCnt(1);
                    o.setProductName(j.getString("goodsName"));
                    o.setProductDesc(j.getString("goodsdesc"));
                    o.setExt(j.getString("extrasParams"));
                    HuoUnionHelper.getInstance().pay(o);
                    Log.v("AndroidBridge", "-----------------Payment:" + value);
                    Log.v("AndroidBridge", "-----------------pay:" + o.toString());
                } catch (JSONException e) {
                    Log.d("AndroidBridge", "-------------------payment Error:" + e.getMessage());
                }
            }
        });
    }

    public static void SubRoleInfo(final String value) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject j = new JSONObject(value);
                    HuoUnionUserInfo user = new HuoUnionUserInfo();
                    int dt = j.getInt("dataType");
                    String event = "1";
                    // Maps dataType to the SDK event code: 2 gives "3", 1 gives "2", and any other
                    // value, such as 0, gives "1".
                    if (2 == dt) {
                        event = "3";
                    } else if (1 == dt) {
                        event = "2";
                    }
                    user.setEvent(event);
                    // roleId must be an int and rolePower a long in the JSON. Any missing or
                    // wrongly typed key skips the submit through the catch below, and VIP level is
                    // always sent as 1.
                    user.setServerId(j.getString("service"));
                    user.setServerName(j.getString("serverName"));
                    user.setRoleId("" + j.getInt("roleId"));
                    user.setRoleName(j.getString("roleName"));
                    user.setRoleLevel(j.getInt("roleLevel"));
                    user.setRoleVip(1);
                    user.setCombatNum("" + j.getLong("rolePower"));
                    HuoUnionUser.getInstance().submitRoleEvent(user);
                    Log.d("AndroidBridge", "-------------------SubRoleInfo: " + value);
                    Log.d("AndroidBridge", "-------------------SubRoleInfo: " + user.toString());
                } catch (JSONException e) {
                    Log.d("AndroidBridge", "-------------------roleId Error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Puts str on the clipboard as plain text labelled "txt id" from the UI thread. Any exception
     * is logged, not thrown.
     */
    public static void copyBoard(final String str) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.w("AndroidBridge", "copy clip baord:" + str);
                    ((ClipboardManager) AndroidBridge._act.getSystemService(Activity.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("txt id", str));
                } catch (Exception e) {
                    Log.w("AndroidBridge", "err:" + e.toString());
                }
            }
        });
    }

    private static void showTip(String tip) {
    }

    /**
     * Runs on the calling thread and returns true as soon as any network from getAllNetworkInfo is
     * CONNECTED. Returns false if the service is missing, the array is null or empty, or no
     * network is connected.
     */
    public static boolean isCheckNet() {
        showTip("checkNet");
        ConnectivityManager connectivity = (ConnectivityManager) _act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.w("AndroidBridge", "isCheckNet false");
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    Log.w("AndroidBridge", "isCheckNet true");
                    return true;
                }
            }
        } else {
            Log.w("AndroidBridge", "isCheckNet NetworkInfo null");
        }
        Log.w("AndroidBridge", "isCheckNet fanal false");
        return false;
    }

    String checkPhoneNum() {
        return "";
    }

    public static String deviceId() {
        return "";
    }

    /**
     * Builds {"cmd": cmd, "state": state} and posts the script call to the GL thread, where the
     * Cocos2d-x script engine runs. For a failed login the script run is
     * cc.game.emit("nativeCallJs",{"cmd":"login","state":0}). Errors while building are printed
     * and nothing is sent.
     */
    public static void sendCmdCall(String cmd, Number state) {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("cmd", cmd);
            obj.put("state", state);
            Log.w("AndroidBridge", "sendCmd:" + obj.toString());
            _act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit(\"nativeCallJs\"," + obj.toString() + ")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the two-argument form, but adds a data field holding a nested object. Exceptions raised
     * inside are caught and printed here as well.
     */
    public static void sendCmdCall(String cmd, Number state, JSONObject data) throws JSONException {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("cmd", cmd);
            obj.put("state", state);
            obj.put("data", data);
            // the data may hold a login token, so it is left out of the log
            Log.w("AndroidBridge", "sendCmd:" + cmd + ", state:" + state);
            Log.w("AndroidBridge", "sendCmd:nativeBridge.nativeCallJs(" + cmd + ")");
            _act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // obj is serialised only when the GL thread runs this, so the nativeCallJs
                    // event carries data nested under its key.
                    Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit(\"nativeCallJs\"," + obj.toString() + ")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
