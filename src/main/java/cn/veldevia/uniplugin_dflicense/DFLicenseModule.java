/*
 * Runs a liveness check from JavaScript and reports its result back through a callback.
 * startActionLicense stores the callback, makes sure camera permission is granted, then hands the
 * host activity to a lazily created ActionLivenessProcess. If permission is denied, a dialog
 * points the user to the settings page. When the activity result arrives, the encrypted liveness
 * data and the first captured image are Base64-encoded into a JSON object and passed to the stored
 * callback. The instance context is cast unchecked to Activity, or to FragmentActivity for the
 * dialog.
 */
package cn.veldevia.uniplugin_dflicense;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import cn.veldevia.uniplugin_dflicense.feature.ActionLivenessProcess;
import cn.veldevia.uniplugin_dflicense.feature.FeatureProcessBase;
import cn.veldevia.uniplugin_dflicense.utils.Base64Utils;
import cn.veldevia.uniplugin_dflicense.utils.DeviceUtil;

import com.alibaba.fastjson.JSONObject;
import com.pridetor.liveness.DFLivenessSDK;
import com.liveness.dflivenesslibrary.DFProductResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class DFLicenseModule extends UniModule {
    public static final String TAG = "DFLicenseModule";
    private FeatureProcessBase featureProcess;
    /**
     * Only the callback from the latest startActionLicense call is kept; an earlier one is
     * overwritten and never invoked.
     */
    private UniJSCallback callback;

    @UniJSMethod(uiThread = true)
    public void startActionLicense(UniJSCallback callback) {
        this.callback = callback;
        // Before Android 6.0, permissions are granted at install time, so the activity is opened
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(),
                    Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 请求码 100 在 onRequestPermissionsResult 中处理
                ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(),
                        new String[]{Manifest.permission.CAMERA},
                        100);
            } else {
                openActionLicense();
            }
        } else {
            openActionLicense();
        }
    }


    private void openActionLicense() {
        // Created once and reused for later calls on this module instance.
        if (this.featureProcess == null) {
            this.featureProcess = new ActionLivenessProcess();
        }
        this.featureProcess.gotoActivity((Activity) mUniSDKInstance.getContext());
    }


    private void showPermissionTip() {
        FragmentActivity fragmentActivity = (FragmentActivity) mUniSDKInstance.getContext();
        // Touching outside does not close the dialog. Confirm closes it and then opens the
        // settings page through DeviceUtil; cancel only closes it.
        MessageDialog.newInstance()
                .setMessage("你尚未开启相机和读写权限，去开启?")
                .setCanceledOnTouchOutside(false)
                .setOnConfirmClickListener(new MessageDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MessageDialog dialog) {
                        dialog.dismiss();
                        DeviceUtil.openSettingPage(mUniSDKInstance.getContext());
                    }
                })
                .setOnCancelClickListener(new MessageDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(MessageDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show(fragmentActivity.getSupportFragmentManager(), "MessageDialog");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // requestCode is not checked, so any OK result carrying a DF_FACE_RESULT extra is
        // reported. Other result codes and missing extras return without invoking the callback.
        if (resultCode == Activity.RESULT_OK) {
            if (result == null) return;
            Bundle extras = result.getExtras();
            if (extras == null) return;
            Serializable faceContent = extras.getSerializable("DF_FACE_RESULT");
            if (faceContent == null) return;
            DFProductResult dfResult = (DFProductResult) faceContent;
            byte[] data = dfResult.getLivenessEncryptResult();
            Bitmap bitmap = null;
            DFLivenessSDK.DFLivenessImageResult[] livenessImageResults = dfResult.getLivenessImageResults();
            // Only the first image is decoded. The bitmap stays null when there are no images, and
            // decodeByteArray also returns null for undecodable bytes.
            if (livenessImageResults != null && livenessImageResults.length > 0) {
                byte[] detectImage = livenessImageResults[0].detectImage;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeByteArray(detectImage, 0, detectImage.length, options);
            }
            handleActionLicenseResult(data, bitmap);
        }
    }

    private void handleActionLicenseResult(byte[] data, Bitmap bitmap) {
        // Sends the keys liveNessDataFile and keyBitmapBase64; nothing is sent if no callback has
        // been stored.
        if (callback != null) {
            JSONObject jo = new JSONObject();
            jo.put("liveNessDataFile", Base64Utils.encode(data));
            jo.put("keyBitmapBase64", Base64Utils.bitmapToBase64(bitmap));
            callback.invoke(jo);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array counts as a denial and shows the settings tip.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openActionLicense();
            } else {
                showPermissionTip();
            }
        }
    }
}
