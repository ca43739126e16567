/*
 * Checks, under Robolectric, that both callback activities are declared exported in the app's
 * manifest and stay open after setup instead of finishing at once.
 */
package cn.veldevia.cloudchain.wxapi;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void bothCallbackActivitiesAreExportedForWeChatAndOpen() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Each activity is looked up under the fixed package name, so getActivityInfo throws
        // NameNotFoundException if either is missing from the manifest.
        for (Class<? extends android.app.Activity> callback : new Class[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            ActivityInfo info = packageManager.getActivityInfo(new ComponentName("cn.veldevia.cloudchain", callback.getName()), 0);
            assertTrue(info.exported);
            assertFalse(Robolectric.buildActivity(callback).setup().get().isFinishing());
        }
    }
}
