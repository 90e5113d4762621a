/*
 * Checks that the package's launcher intent opens AppActivity, and that a login asked right after
 * the activity starts reaches the scripts only once queued main-thread work has run.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void loginAskedBeforeInitIsReplayedToTheScripts() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.cocos2d.sheji.xuanqiapk");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, launch).create().start().resume();

        AndroidBridge.login();
        // No script is logged until the main looper runs.
        assertEquals("[]", scripts());
        shadowOf(Looper.getMainLooper()).idle();

        String scripts = scripts();
        // Only the start is fixed, since the account and token that follow are the random guest
        // HuoUnionHelper signs in.
        assertTrue(scripts, scripts.matches("\\[cc\\.game\\.emit\\(\"nativeCallJs\",\\{\"cmd\":\"login\",\"state\":1,.*"));
    }

    /**
     * Joins every bridge message between brackets with no separator, so "[]" means none was
     * logged.
     */
    private static String scripts() {
        StringBuilder out = new StringBuilder("[");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            out.append(item.msg);
        }
        return out.append("]").toString();
    }
}
