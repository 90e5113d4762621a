/*
 * Robolectric tests that call AndroidBridge's static entry points and the SDK callback held by
 * HuoUnionHelper, then read the outcome from logs. Scripts handed to
 * Cocos2dxJavascriptJavaBridge.evalString and the SDK's screens are logged under their class
 * names, so the helpers filter ShadowLog by tag and prefix. Each test launches AppActivity, whose
 * onCreate calls AndroidBridge.Init, takes the callback HuoUnionHelper then holds, and clears the
 * log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    /**
     * Sent to the scripts for each logout the SDK reports and for the exit answer 0.
     */
    private static final String LOGOUT = "{\"cmd\":\"logout\",\"state\":0}";
    private AppActivity activity;
    private IHuoUnionSDKCallback sdk;

    @Before
    public void launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.cocos2d.sheji.xuanqiapk");
        // setup() drives the whole start-up through resume, so onCreate, and with it
        // AndroidBridge.Init, has run before each test.
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        sdk = HuoUnionHelper.getInstance().getCallback();
        // Clearing here keeps start-up messages out of each test's counts.
        ShadowLog.clear();
    }

    @Test
    public void loginSendsTheSdkAccountToTheScripts() throws Exception {
        AndroidBridge.login();
        // Login's command can wait on queued main-thread work, so the looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> scripts = scripts();
        assertEquals(1, scripts.size());
        JSONObject cmd = new JSONObject(scripts.get(0));
        assertEquals("login", cmd.getString("cmd"));
        assertEquals(1, cmd.getInt("state"));
        JSONObject data = cmd.getJSONObject("data");
        // HuoUnionHelper's login signs in a random guest, so only non-empty account and token can
        // be checked.
        assertFalse(data.getString("account").isEmpty());
        assertFalse(data.getString("token").isEmpty());
        assertEquals("", data.getString("deviceID"));
        assertEquals("xuanqi_apk", data.getString("platform"));
        assertEquals(1, logs("HuoUnionHelper", "showFloatButton").size());
    }

    @Test
    public void signInResultsFromTheSdk() throws Exception {
        UserToken token = new UserToken();
        token.cp_mem_id = "member7";
        token.cp_user_token = "token7";
        sdk.onLoginSuccess(token);
        JSONObject data = new JSONObject(scripts().get(0)).getJSONObject("data");
        assertEquals("member7", data.getString("account"));
        assertEquals("token7", data.getString("token"));

        ShadowLog.clear();
        sdk.onLoginFail(-2, "refused");
        // The failure and the null token together yield a single login command with state 0 and no
        // data.
        sdk.onLoginSuccess(null);
        assertEquals(List.of("{\"cmd\":\"login\",\"state\":0}"), scripts());
    }

    @Test
    public void logoutFromTheSdk() {
        // Types 0, 1 and -1 each send the logout command; type 2 sends nothing.
        sdk.onLogoutFinished(0);
        sdk.onLogoutFinished(1);
        sdk.onLogoutFinished(-1);
        sdk.onLogoutFinished(2);
        assertEquals(List.of(LOGOUT, LOGOUT, LOGOUT), scripts());
    }

    @Test
    public void exitAnswersFromTheSdk() {
        // Exit answer -1 opens the SDK's exit dialog, 0 logs out but keeps the activity, 1 kills
        // the game without sending a script.
        sdk.onExitGameResult(-1);
        assertEquals(1, logs("HuoUnionHelper", "showDefaultExitUI").size());
        assertFalse(activity.isFinishing());
        sdk.onExitGameResult(0);
        assertEquals(List.of(LOGOUT), scripts());
        assertFalse(activity.isFinishing());
        sdk.onExitGameResult(1);
        assertTrue(activity.isFinishing());
        assertEquals(1, scripts().size());
    }

    @Test
    public void paymentHandsTheOrderToTheSdkAndShowsItsAnswer() {
        // orderId becomes cpOrderId, amount productPrice, goodsId productId, extrasParams ext; the
        // bridge itself sets standard 1, CNY and count 1.
        AndroidBridge.Payment("{\"orderId\":\"o1\",\"amount\":6.5,\"goodsId\":\"g1\",\"goodsName\":\"Gems\","
                + "\"goodsdesc\":\"60 gems\",\"extrasParams\":\"x\"}");
        assertEquals(List.of("-----------------pay:Order{isStandard=1, currency=CNY, cpOrderId=o1, productPrice=6.5,"
                + " productId=g1, productCnt=1, productName=Gems, productDesc=60 gems, ext=x}"),
                logs("AndroidBridge", "-----------------pay:"));
        // HuoUnionHelper's pay always fails, so the toast must be the failure prefix followed by a
        // non-empty message.
        String fail = ShadowToast.getTextOfLatestToast();
        assertTrue(fail, fail.startsWith("支付失败： ") && fail.length() > "支付失败： ".length());

        // Code 0 is shown as a cancel, with the SDK's message after the prefix.
        sdk.onPayFail(0, "cancelled");
        assertEquals("支付取消： cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentWithAMissingKeyOrBadJsonStartsNone() {
        // No goodsId here and no valid JSON in the next call: each logs one payment error and
        // neither reaches pay, so no toast appears.
        AndroidBridge.Payment("{\"orderId\":\"o1\",\"amount\":6.5,\"goodsName\":\"Gems\","
                + "\"goodsdesc\":\"60 gems\",\"extrasParams\":\"x\"}");
        AndroidBridge.Payment("{orderId");
        assertEquals(2, logs("AndroidBridge", "-------------------payment Error:").size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void roleReportsMapTheDataTypeToAnEvent() {
        String[] events = new String[4];
        for (int dataType = 0; dataType < 4; dataType++) {
            ShadowLog.clear();
            // A rolePower above the int range checks that combatNum carries the whole number as
            // text.
            AndroidBridge.SubRoleInfo("{\"dataType\":" + dataType + ",\"service\":\"s1\",\"serverName\":\"One\","
                    + "\"roleId\":12,\"roleName\":\"Hero\",\"roleLevel\":30,\"rolePower\":9000000000}");
            String report = logs("AndroidBridge", "-------------------SubRoleInfo: HuoUnionUserInfo").get(0);
            events[dataType] = report.replaceAll(".*event=(\\w+),.*", "$1");
            assertTrue(report, report.contains("roleId=12,") && report.contains("combatNum=9000000000}"));
            assertEquals(1, logs("AndroidBridge", "submitRoleEventResult code is 1").size());
        }
        // dataType 0 and 3 both give event 1, while 1 gives 2 and 2 gives 3.
        assertEquals(List.of("1", "2", "3", "1"), List.of(events));
    }

    @Test
    public void roleReportWithAMissingKeyOrTextRoleIdSubmitsNothing() {
        // The first report lacks roleName and the second has a text roleId; both log the roleId
        // error and submit nothing.
        AndroidBridge.SubRoleInfo("{\"dataType\":1,\"service\":\"s1\",\"serverName\":\"One\","
                + "\"roleId\":12,\"roleLevel\":30,\"rolePower\":900}");
        AndroidBridge.SubRoleInfo("{\"dataType\":1,\"service\":\"s1\",\"serverName\":\"One\","
                + "\"roleId\":\"hero\",\"roleName\":\"Hero\",\"roleLevel\":30,\"rolePower\":900}");
        assertEquals(2, logs("AndroidBridge", "-------------------roleId Error:").size());
        assertEquals(0, logs("AndroidBridge", "submitRoleEventResult").size());
    }

    @Test
    public void copyBoardPutsTheTextOnTheClipboard() {
        AndroidBridge.copyBoard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void isCheckNetNeedsAConnectedNetwork() {
        // Robolectric's default active network is connected, so the check passes.
        assertTrue(AndroidBridge.isCheckNet());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Swapping in a disconnected mobile network makes the same check fail.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(AndroidBridge.isCheckNet());
    }

    @Test
    public void cancleSubscribeOpensTheStoreSubscriptions() {
        AndroidBridge.CancleSubscribe();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", intent.getDataString());
    }

    /** What the game's scripts were handed, as the JSON of each nativeCallJs command. */
    private static List<String> scripts() {
        List<String> commands = new ArrayList<>();
        for (String script : logs("Cocos2dxJavascriptJavaBridge", "")) {
            // Each message under the bridge's tag is a script; the regex keeps the JSON argument
            // of the emit call, and a script without that wrapper stays whole.
            commands.add(script.replaceAll("^cc\\.game\\.emit\\(\"nativeCallJs\",(.*)\\)$", "$1"));
        }
        return commands;
    }

    /**
     * Returns, in logged order, the messages under a tag that start with the prefix; an empty
     * prefix keeps them all.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
