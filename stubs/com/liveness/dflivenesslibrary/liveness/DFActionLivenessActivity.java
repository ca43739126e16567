/*
 * Stand-in for the vendor's liveness library, which no registry here serves: the liveness screen.
 * It drives DFLivenessSDK through the motion sequence it is given, on the front camera's preview
 * frames. Without a licence and the engine's native libraries, createHandle() fails: the screen
 * then says so and finishes cancelled, with no result.
 */
package com.liveness.dflivenesslibrary.liveness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.liveness.dflivenesslibrary.DFProductResult;
import com.liveness.dflivenesslibrary.liveness.util.LivenessUtils;
import com.pridetor.liveness.DFLivenessSDK;
import com.pridetor.liveness.DFLivenessSDK.DFLivenessMotion;

public class DFActionLivenessActivity extends Activity implements Camera.PreviewCallback {
    private static final String TAG = "DFActionLivenessActivity";
    private DFLivenessSDK sdk;
    private DFLivenessMotion[] motions;
    private int current;
    private boolean imageResult;
    private String hasFace, noFace, faceNotValid;
    private TextView prompt;
    private Camera camera;
    private int rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] sequence = intent.getStringExtra("com.pridetor.liveness.motionSequence").trim().split(" ");
        motions = new DFLivenessMotion[sequence.length];
        for (int i = 0; i < sequence.length; i++) {
            motions[i] = "STILL".equals(sequence[i]) ? DFLivenessMotion.HOLD_STILL : DFLivenessMotion.valueOf(sequence[i]);
        }
        int complexity = DFLivenessSDK.DFLivenessComplexity.getComplexityByValue(intent.getStringExtra("complexity")).getValue();
        DFLivenessSDK.DFLivenessOutputType outputType = DFLivenessSDK.DFLivenessOutputType.getOutputTypeByValue(intent.getStringExtra("outType"));
        imageResult = intent.getBooleanExtra("key_detect_image_result", false);
        hasFace = intent.getStringExtra("com.pridetor.liveness.message.hasface");
        noFace = intent.getStringExtra("com.pridetor.liveness.message.noface");
        faceNotValid = intent.getStringExtra("com.pridetor.liveness.message.facenotvalid");
        LivenessUtils.logI(TAG, "motions", sequence, "output", outputType, "antiHack", intent.getBooleanExtra("key_anti_hack", false));

        prompt = new TextView(this);
        prompt.setTextSize(20);
        prompt.setText(noFace);
        setContentView(prompt);

        sdk = new DFLivenessSDK(this);
        int result = sdk.createHandle();
        if (result != DFLivenessSDK.DF_LIVENESS_INIT_SUCCESS || !sdk.start(complexity, motions)) {
            Toast.makeText(this, "活体检测初始化失败(" + result + ")", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        openFrontCamera();
    }

    private void openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = info.orientation;
                camera = Camera.open(id);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);
                try {
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (Exception e) {
                    LivenessUtils.logI(TAG, "preview", e);
                }
                camera.setPreviewCallback(this);
                camera.startPreview();
                return;
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        DFLivenessSDK.DFStatus status = sdk.detect(data, size.width, size.height, DFLivenessSDK.PIX_FMT_NV21,
                rotation, motions[current], true);
        if (status == null) return;
        prompt.setText(!status.isHasFace() ? noFace : status.isFaceValid() ? hasFace : faceNotValid);
        if (status.isPassed() && ++current == motions.length) {
            camera.setPreviewCallback(null);
            sdk.end();
            try {
                Intent result = new Intent();
                result.putExtra("DF_FACE_RESULT", new DFProductResult(sdk.getLivenessResult(),
                        imageResult ? sdk.getImageResult() : null));
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
        }
        sdk.destroy();
        super.onDestroy();
    }
}
