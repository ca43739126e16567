/*
 * Checks how the liveness SDK behaves when no licence or engine is available. The liveness screen
 * finishes cancelled with a toast containing -1, creating a handle returns -1, start fails,
 * detection reports tracking missed, and the result getters throw. Further tests cover where model
 * files go without external storage and how complexity and output-type names are parsed.
 */
package com.pridetor.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.liveness.dflivenesslibrary.liveness.DFActionLivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.veldevia.uniplugin_dflicense.feature.ActionLivenessProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DFLivenessSDKTest {

    @Test
    public void theLivenessScreenFinishesCancelledWhenTheLicenceCheckRefuses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoActivity only starts an intent from the host; that intent is then used to build the
        // liveness screen by hand.
        new ActionLivenessProcess().gotoActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity screen = Robolectric.buildActivity(DFActionLivenessActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
        // The toast carries the failure code, -1 here, that the licence check returned.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("-1"));
    }

    @Test
    public void withoutLicenceAndEngineNothingStartsDetectsOrReturnsResults() throws Exception {
        DFLivenessSDK sdk = new DFLivenessSDK(RuntimeEnvironment.getApplication());
        assertEquals(-1, sdk.createHandle());
        assertFalse(sdk.start(DFLivenessSDK.DFLivenessComplexity.WRAPPER_COMPLEXITY_NORMAL.getValue(),
                new DFLivenessSDK.DFLivenessMotion[]{DFLivenessSDK.DFLivenessMotion.HOLD_STILL}));
        // A 2x2 NV21 frame needs 2 * 2 * 3 / 2 = 6 bytes, so the buffer is exactly one frame.
        DFLivenessSDK.DFStatus status = sdk.detect(new byte[6], 2, 2, DFLivenessSDK.PIX_FMT_NV21, 270,
                DFLivenessSDK.DFLivenessMotion.HOLD_STILL, true);
        assertEquals(DFLivenessSDK.DFDetectStatus.TRACKING_MISSED.getValue(), status.getDetectStatus());
        assertFalse(status.isPassed());
        assertThrows(Exception.class, sdk::getLivenessResult);
        assertThrows(Exception.class, sdk::getImageResult);
        assertThrows(Exception.class, sdk::getFaceRect);
    }

    @Test
    public void withoutExternalStorageTheModelsGoToInternalStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // The wrapper returns itself as the application context, so a lookup through
        // getApplicationContext still reaches the overridden getExternalFilesDir.
        Context noExternalStorage = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        // With no external files dir, the model path is the file name under the app's internal
        // files dir.
        assertEquals(new File(app.getFilesDir(), "sld.dfmodel").getAbsolutePath(),
                new DFLivenessSDK(noExternalStorage).getModelPath("sld.dfmodel"));
    }

    @Test
    public void complexityAndOutputNamesIgnoreCaseAndFallBackToNormalAndMultiImage() {
        // Lookups ignore case ("HELL", "Video") and fall back: an unknown complexity gives NORMAL,
        // and a null output name gives MULTI_IMAGE.
        assertEquals(DFLivenessSDK.DFLivenessComplexity.WRAPPER_COMPLEXITY_HELL,
                DFLivenessSDK.DFLivenessComplexity.getComplexityByValue("HELL"));
        assertEquals(DFLivenessSDK.DFLivenessComplexity.WRAPPER_COMPLEXITY_NORMAL,
                DFLivenessSDK.DFLivenessComplexity.getComplexityByValue("unknown"));
        assertEquals(DFLivenessSDK.DFLivenessOutputType.WRAPPER_OUTPUT_TYPE_LOW_QUALITY_VIDEO,
                DFLivenessSDK.DFLivenessOutputType.getOutputTypeByValue("Video"));
        assertEquals(DFLivenessSDK.DFLivenessOutputType.WRAPPER_OUTPUT_TYPE_MULTI_IMAGE,
                DFLivenessSDK.DFLivenessOutputType.getOutputTypeByValue(null));
    }
}
