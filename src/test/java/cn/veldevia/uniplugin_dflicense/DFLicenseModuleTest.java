/*
 * Drives the liveness-licence module through a bound host page. startActionLicense either starts
 * the liveness screen at once when the camera is granted, or requests it with code 100. On refusal
 * it shows a dialog that offers the app's settings page. The screen's result comes back through
 * the page's activity-result path and reaches the callback as a JSON object of Base64 strings.
 * bindModule gives each test a fresh page and module, and answers collects callback values in call
 * order.
 */
package cn.veldevia.uniplugin_dflicense;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.liveness.dflivenesslibrary.DFProductResult;
import com.liveness.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.pridetor.liveness.DFLivenessSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DFLicenseModuleTest {
    /**
     * Filled by the callback passed as answers::add; tests read entries by index, so the first
     * answer is at index 0.
     */
    private final List<Object> answers = new ArrayList<>();
    private UniPageActivity page;
    private DFLicenseModule module;

    @Before
    public void bindModule() {
        page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
        module = new DFLicenseModule();
        page.bind(module);
    }

    /** Starts the check with the camera already granted; returns the liveness screen's intent. */
    private Intent startGranted() {
        // Granting before the call lets the module skip the permission request and start the
        // liveness screen directly.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.startActionLicense(answers::add);
        return shadowOf(page).getNextStartedActivity();
    }

    private void refuseCamera() {
        module.startActionLicense(answers::add);
        // The module must ask with request code 100; every permission result fed back to the page
        // reuses that code.
        assertEquals(100, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs whatever the module posted, so the refusal dialog exists
        // before tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraGrantedOpensTheLivenessScreenWithTheProcessExtras() {
        Intent intent = startGranted();
        assertEquals(DFActionLivenessActivity.class.getName(), intent.getComponent().getClassName());
        // The motion sequence is one space-separated string: STILL must come first, while the
        // other four may come in any order, so only the tail is sorted before comparing.
        String[] sequence = intent.getStringExtra("com.pridetor.liveness.motionSequence").split(" ");
        assertEquals("STILL", sequence[0]);
        String[] others = Arrays.copyOfRange(sequence, 1, sequence.length);
        Arrays.sort(others);
        assertArrayEquals(new String[]{"BLINK", "MOUTH", "NOD", "YAW"}, others);
        assertEquals("normal", intent.getStringExtra("complexity"));
        assertEquals("multiImg", intent.getStringExtra("outType"));
        assertEquals("请将人脸置入圈中", intent.getStringExtra("com.pridetor.liveness.message.noface"));
        assertTrue(intent.getBooleanExtra("key_detect_image_result", false));
    }

    @Test
    public void cameraRefusedAsksInADialogWhoseConfirmOpensSettingsAndCancelJustCloses() {
        refuseCamera();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming with tv_ok must close the dialog and open this app's details settings,
        // identified by a package: URI.
        assertEquals("你尚未开启相机和读写权限，去开启?", ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cn.veldevia.cloudchain", settings.getDataString());

        refuseCamera();
        // The second refusal shows a new dialog; clearing started activities first lets the null
        // check prove that cancel starts nothing.
        shadowOf(page).clearNextStartedActivities();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A later grant with the same request code still starts the liveness screen, so an earlier
        // refusal does not end the flow.
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DFActionLivenessActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLivenessResultReachesTheCallbackInBase64() {
        Intent screen = startGranted();
        Bitmap face = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        face.setPixel(1, 0, Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        DFLivenessSDK.DFLivenessImageResult image = new DFLivenessSDK.DFLivenessImageResult();
        image.detectImage = png.toByteArray();
        // The data ends in 0xFE so the Base64 needs padding: bytes 01 02 03 FE encode to
        // "AQID/g==".
        byte[] data = {1, 2, 3, (byte) 0xFE};

        Intent result = new Intent().putExtra("DF_FACE_RESULT", new DFProductResult(data, new DFLivenessSDK.DFLivenessImageResult[]{image}));
        // Writing the result intent to a parcel and reading it back sends the DF_FACE_RESULT extra
        // through serialization, as a real activity result would.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(page).receiveResult(screen, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("AQID/g==", answer.getString("liveNessDataFile"));
        byte[] keyBitmap = Base64.decode(answer.getString("keyBitmapBase64"), Base64.DEFAULT);
        // PNG is lossless, so the decoded key bitmap must match the original pixel for pixel,
        // including the red pixel at (1, 0).
        assertTrue(face.sameAs(BitmapFactory.decodeByteArray(keyBitmap, 0, keyBitmap.length)));

        // With null data and null images the callback still fires, and both fields stay null
        // rather than becoming empty strings.
        shadowOf(page).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra("DF_FACE_RESULT", new DFProductResult(null, null)));
        JSONObject empty = (JSONObject) answers.get(1);
        assertNull(empty.get("liveNessDataFile"));
        assertNull(empty.get("keyBitmapBase64"));
    }

    @Test
    public void aCancelledResultOrOneWithoutFaceResultReachesNoCallback() {
        Intent screen = startGranted();
        // A cancelled result, an OK result without DF_FACE_RESULT, and an OK result with no intent
        // at all must each be ignored without throwing.
        shadowOf(page).receiveResult(screen, Activity.RESULT_CANCELED,
                new Intent().putExtra("DF_FACE_RESULT", new DFProductResult(new byte[]{1}, null)));
        shadowOf(page).receiveResult(screen, Activity.RESULT_OK, new Intent());
        shadowOf(page).receiveResult(screen, Activity.RESULT_OK, null);
        assertTrue(answers.isEmpty());
    }
}
