/*
 * Checks that the device module's id is the uppercase 40-hex-digit SHA-1 of the secure Android id,
 * a "|", and the build fields joined by "_". When both the Android id and the model are empty, the
 * product takes the model's place and the "|" prefix is dropped. setUp fixes the build fields
 * before each test, and deviceId writes the secure setting and binds a fresh module to a new page
 * on every call.
 */
package cn.veldevia.uniplugin_device;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    @Before
    public void setUp() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setProduct("x1prod");
        ShadowBuild.setId("AB12");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setBoard("board7");
    }

    private static String deviceId(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        DeviceModule module = new DeviceModule();
        Robolectric.buildActivity(UniPageActivity.class).setup().get().bind(module);
        return module.getDeviceId();
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // "%040X" pads the unsigned BigInteger to 40 uppercase hex digits, so a digest that starts
        // with zero bytes still gives a full 40-character string.
        return String.format("%040X", new BigInteger(1, digest));
    }

    @Test
    public void deviceIdIsTheStableSha1OfAndroidIdAndHardware() throws Exception {
        String id = deviceId("9774d56d682e549c");
        assertEquals(sha1("9774d56d682e549c|Acme_X1_AB12_qcom_board7"), id);
        // A second call with a fresh module and page must give the same id, so the value is stable
        // across module instances.
        assertEquals(id, deviceId("9774d56d682e549c"));
    }

    @Test
    public void withoutAndroidIdOrModelTheHardwareAloneIsHashedWithTheProduct() throws Exception {
        ShadowBuild.setModel("");
        assertEquals(sha1("Acme_x1prod_AB12_qcom_board7"), deviceId(""));
    }
}
