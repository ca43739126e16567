/*
 * Wraps a native liveness-detection engine behind one Java object whose methods all act on a
 * single shared handle, mJNI. Construction copies the two model assets into app storage.
 * createHandle reads a license text from assets and opens the handle with the model paths. start
 * begins a session, detect is fed camera frames and returns a DFStatus per frame, end stops the
 * session, and the result getters then read what the engine produced. destroy releases the handle.
 * The nested enums supply the integer codes that these calls pass to the engine and get back from
 * it.
 */
package com.pridetor.liveness;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * SDK管理类，负责SDK的初始化、释放以及活体检测开始、结束等
 */
public class DFLivenessSDK {

    private static final String TAG = DFLivenessSDK.class.getSimpleName();

    /**
     * 初始化成功
     */
    public static final int DF_LIVENESS_INIT_SUCCESS = 0;
    /**
     * 初始化失败，过期
     */
    public static final int DF_LIVENESS_INIT_FAIL_OUT_OF_DATE = -6;
    /**
     * 初始化失败，appId绑定错误
     */
    public static final int DF_LIVENESS_INIT_FAIL_BIND_APPLICATION_ID = -10;
    /**
     * 测试License
     */
    public static final int DF_LIVENESS_LICENSE_TEST = -11;

    /**
     * Asset names tried in order by createHandle(): the second is read only when the first yields
     * empty text.
     */
    private static final String LICENSE_NAME = "DFLicense";
    private static final String LICENSE_NAME_OLD = "DeepFinch.lic";
    /**
     * Asset file names of the two models; each is copied to the directory chosen by getModelPath
     * and then handed to the native layer as a file path.
     */
    private static final String SLD_MODEL_NAME = "sld.dfmodel";
    private static final String SDE_MODEL_NAME = "sde.dfmodel";
    /**
     * Passed to createWrapperHandle on every init and also returned by getSDKVersion().
     */
    private static final String SDK_VERSION = "2.1.8";

    /**
     * 输入图像格式类型
     */
    public static final int PIX_FMT_NV21 = 3;
    /**
     * Pixel format codes for the format argument of detect().
     */
    public static final int PIX_FMT_BGR888 = 5;

    /**
     * Latest per-frame result from detect(). getFaceRect() reads it; detect() clears it when a
     * frame yields no result, and destroy() clears it too.
     */
    public DFLivenessResult mLivenessResult = null;
    /**
     * Null until a createHandle call reaches DFLivenessJNI.getInstance(), and null again after
     * destroy(). Most methods check it before calling native code.
     */
    private DFLivenessJNI mJNI = null;

    private Context mContext;

    public DFLivenessSDK(Context context) {
        this.mContext = context;

        // Locking on the class object stops two instances built at the same moment from deleting
        // and rewriting the same model files at once, since every instance writes to the same
        // paths.
        synchronized (getClass()) {
            copyModelIfNeed(SDE_MODEL_NAME);
            copyModelIfNeed(SLD_MODEL_NAME);
        }
    }

    /**
     * Reads a whole asset as text, appending "\n" after each line. On an IOException it logs and
     * returns whatever it read so far, which may be "". That empty result is what lets
     * createHandle() fall back to the second license name.
     */
    private String getAssetResource(String fileName) {

        StringBuilder builder = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
            br = new BufferedReader(isr);
            String line = null;
            while((line = br.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "getAssetResource===" + e.toString());
        } finally {
            // Both readers are closed separately so that a failure closing one still lets the
            // other be attempted.
            if(isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  builder.toString();
    }

    /**
     * 初始化入口，license读取位置需要在Asset目录及其子目录,名称固定为DFLicense或者DeepFinch.lic
     * @return 初始化结果码
     */
    public int createHandle() {
        // An asset that is missing or empty gives "", so TextUtils.isEmpty triggers the fallback
        // to the second name.
        String license = getAssetResource(LICENSE_NAME);
        if (TextUtils.isEmpty(license)) {
            license = getAssetResource(LICENSE_NAME_OLD);
        }
        return createHandleCommon(license);
    }

    /**
     * 初始化入口
     * @param licensePath： license的路径，需在Asset目录及其子目录
     * @return 初始化结果码
     */
    public int createHandle(String licensePath) {
        // The path is resolved inside the assets tree, not the file system. A missing asset yields
        // "" and is left to the native layer to reject.
        String license = getAssetResource(licensePath);
        return createHandleCommon(license);
    }

    private int createHandleCommon(String license) {
        int result;
        // Recomputes the paths with the same rule the constructor used to copy the models, so both
        // point at the same files as long as storage writability has not changed in between.
        String sdePath = getModelPath(SDE_MODEL_NAME);
        String sldPath = getModelPath(SLD_MODEL_NAME);
        try {
            mJNI = DFLivenessJNI.getInstance();
            result = mJNI.createWrapperHandle(license, sdePath, sldPath, getSDKVersion());
            // A test license counts as success after a toast, so callers only ever see 0 for it.
            // Other codes such as -6 or -10 pass through unchanged.
            if (result == DF_LIVENESS_LICENSE_TEST) {
                showToast("This is the test license");
                result = DF_LIVENESS_INIT_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any Java-side exception, for example from loading the native library, is reported as
            // -1, a value that none of the named init codes use.
            result = -1;
        }

        return result;
    }

    /**
     * Runs for each model on every construction: any existing copy is deleted and the asset is
     * written out afresh from assets.
     */
    private void copyModelIfNeed(String modelName) {
        String path = getModelPath(modelName);

        // getModelPath returns null only when there is no Context; nothing is copied then.
        if (path == null) {
            return;
        }

        File modelFile = new File(path);
        if (modelFile.exists()) {
            modelFile.delete();
        }

        try (InputStream is = mContext.getApplicationContext().getAssets().open(modelName);
             OutputStream os = new FileOutputStream(modelFile)) {

            byte[] buffer = new byte[4096];
            int count = 0;
            // Copies in 4096-byte chunks until read() returns -1 at end of stream.
            while (0 < (count = is.read(buffer))) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed copy removes the partial file so the native layer does not find a truncated
            // model at that path.
            modelFile.delete();
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 返回模型所在路径
     *
     * @return 模型文件路径，外部存储不可写时使用内部存储
     */
    protected String getModelPath(String modelName) {
        // 通过context获取应用基本信息
        if (mContext == null) {
            return null;
        }

        // Chooses between app-specific external storage and internal storage. External storage is
        // used only if a temporary file can be created there.
        boolean externalStorageAvailable = true;

        String modelPath = null;

        File rootDir = mContext.getApplicationContext().getExternalFilesDir(null);

        if (rootDir != null) {
            modelPath = rootDir.getAbsolutePath() + File.separator + modelName;

            try {
                // Probes whether the directory is writable by creating and deleting a throwaway
                // file. An IOException marks external storage unusable.
                File tmpFile = File.createTempFile("temp_", null, rootDir);
                tmpFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "error msg: " + e.getMessage());
                externalStorageAvailable = false;
            }
        }

        // Falls back to getFilesDir(); for example, with no external dir the result is
        // <filesDir>/sde.dfmodel.
        if (rootDir == null || !externalStorageAvailable) {
            modelPath = mContext.getApplicationContext().getFilesDir()
                    .getAbsolutePath() + File.separator + modelName;
        }

        return modelPath;
    }

    /**
     * 释放SDK的句柄，使用活体检测前请确保已经调用{@link DFLivenessSDK#createHandle()}
     * 或{@link DFLivenessSDK#createHandle(String path)}进行了初始化；
     */
    public synchronized void destroy() {
        // Frees the native instance and drops the last frame result. Afterwards mJNI is null, so
        // the other calls return false, return null or throw until createHandle runs again.
        if (null != mJNI) {
            mJNI.destroyInstance();
            mLivenessResult = null;
        }
        mJNI = null;
    }

    /**
     * 重置检测器，使用活体检测前请确保已经调用{@link DFLivenessSDK#createHandle()}
     * 或{@link DFLivenessSDK#createHandle(String)}进行了初始化；
     *
     * @param complexity 检测难度
     * @param action_ids 设置的动作列表
     * @return 重置成功返回{@code true}，否则返回{@code false}
     */
    public synchronized boolean start(int complexity, DFLivenessMotion[] action_ids) {
        if (mJNI == null) {
            return false;
        }

        // The flag ends up true only when HOLD_STILL is at index 0 and nowhere else, because each
        // later HOLD_STILL resets it. For example, [HOLD_STILL, BLINK] is true, [BLINK,
        // HOLD_STILL] is false and [HOLD_STILL, HOLD_STILL] is false. A null or empty list is
        // false.
        boolean isContainsHoldStill = false;
        if (action_ids == null || action_ids.length < 1) {
            isContainsHoldStill = false;
        } else {
            for (int i = 0; i < action_ids.length; ++i) {
                if (action_ids[i] == DFLivenessMotion.HOLD_STILL) {
                    if (i == 0) {
                        isContainsHoldStill = true;
                    } else {
                        isContainsHoldStill = false;
                    }
                }
            }
        }

        if (isContainsHoldStill) {
            // Converts the motions to their integer codes. For example, [HOLD_STILL, BLINK]
            // becomes {4, 0}.
            final int actionMaxCount = action_ids.length;
            int[] temp = new int[actionMaxCount];
            for (int index = 0; index < actionMaxCount; index++) {
                temp[index] = action_ids[index].getValue();
            }

            int result = mJNI.df_liveness_wrapper_begin(complexity, temp);
            // Succeeds only when the native begin returns DF_OK.
            return result == DFLivenessJNI.DF_OK;
        } else {
            // A list that does not qualify ends the session and releases the whole handle, so
            // createHandle must be called again before the next start.
            this.end();
            this.destroy();
            return false;
        }
    }

    /**
     * 检测传入的数据,使用活体检测前请确保已经调用{@link DFLivenessSDK#createHandle()}
     * 或{@link DFLivenessSDK#createHandle(String)}进行了初始化，并调用了{@link DFLivenessSDK#start(int, DFLivenessMotion[])}；
     *
     * @param data             输入的图像数据
     * @param width            图像的宽
     * @param height           图像的高
     * @param format           图像的像素格式，BGR888或NV21
     * @param rotation         图像的旋转角度
     * @param requiredAction   要求的动作
     * @param isMirror         是否镜像，是前置摄像头时为true
     * @return 根据数据检测出的人脸信息 {@link DFStatus}类型,跳帧时返回null
     */
    public synchronized DFStatus detect(byte[] data, int width, int height, int format, int rotation, DFLivenessMotion requiredAction, boolean isMirror) {

        // Starts as DETECTING (-1) and not passed. These values remain only if a result arrives
        // whose message matches neither branch below; the no-result case overwrites them.
        DFStatus detectStatus = new DFStatus();
        detectStatus.setDetectStatus(DFDetectStatus.DETECTING.getValue());
        detectStatus.setPassed(false);

        // Frame time in seconds with a fractional part. For example, 1500 ms becomes 1.5.
        double timestamp = System.currentTimeMillis() / 1000.0;

        DFLivenessResult[] temp = null;

        if (mJNI != null) {
            // Rotation is sent as a count of quarter turns, so 270 degrees becomes 3.
            // requiredAction must be non-null because its code is read here.
            temp = mJNI.df_liveness_wrapper_input(data, width, height, format, height, rotation/90,
                    requiredAction.getValue(), 0, 0, 0, timestamp, isMirror);
        }

        // Only the first element of the returned array is used.
        if (temp != null && temp.length > 0 && temp[0] != null) {
            mLivenessResult = temp[0];
            detectStatus.setHasFace(mLivenessResult.hasFace);
            // The face counts as valid only when the native face status equals DF_FACE_SUCCESS's
            // code, which is 0 unless setStatusResult has changed it.
            detectStatus.setFaceValid(mLivenessResult.faceRectStatus == DFFaceStatus.DF_FACE_SUCCESS.getStatusResult());

            try {
                // A failure to build the rectangle is ignored, leaving faceRect null in the
                // returned status.
                detectStatus.setFaceRect(getFaceRect());
            } catch (Exception e){}

            // 跳帧
            if (DFLivenessJNI.DF_IN_TIME_INTERVAL == temp[0].message) {
                return null;
            }

            // Both branches copy the native message code and pass flag into the status as they
            // are.
            if (0 == temp[0].message) {
                detectStatus.setDetectStatus(temp[0].message);
                detectStatus.setPassed(temp[0].passed);
            } else {
                detectStatus.setDetectStatus(temp[0].message);
                detectStatus.setPassed(temp[0].passed);
            }
        } else {
            // No result, either because there is no handle or because the native call returned
            // nothing, is reported as TRACKING_MISSED (-8), and the stored result is cleared.
            detectStatus.setDetectStatus(DFDetectStatus.TRACKING_MISSED.getValue());
            detectStatus.setPassed(false);
            mLivenessResult = null;
        }
        return detectStatus;
    }

    /**
     * 设置检测人脸的有效区域
     *
     * @param region:有效区域
     */
    public void setDetectRegion(RectF region) throws Exception {

        // Needs an existing handle; without one it throws instead of doing nothing.
        if (mJNI != null) {
            mJNI.df_liveness_set_detect_region(region);
        } else {
            throw new Exception("df_liveness_set_detect_region failed!");
        }
    }

    /**
     * Builds the face box from the last stored frame result, with its fields copied one by one. It
     * throws when there is no stored result or no handle, which covers frames with no result and
     * calls made after destroy().
     */
    public DFRect getFaceRect() throws Exception {
        DFRect faceRect = new DFRect();
        if (mLivenessResult == null || mJNI == null) {
            throw new Exception("Face rect is null, can't return the rect info!");
        }

        faceRect.bottom = mLivenessResult.bottom;
        faceRect.left = mLivenessResult.left;
        faceRect.right = mLivenessResult.right;
        faceRect.top = mLivenessResult.top;

        return faceRect;
    }

    /**
     * 结束一次活体检测的行为， 使用活体检测前请确保已经调用{@link DFLivenessSDK#createHandle()}
     * 或{@link DFLivenessSDK#createHandle(String path)}进行了初始化；
     */
    public synchronized void end() {
        // Stops the current session but keeps the handle, so the result getters can still read
        // from it afterwards.
        if (null != mJNI) {
            mJNI.df_liveness_wrapper_end();
        }
    }

    /**
     * 获取活体检测的结果数据。
     * 使用前请确保已经调用{@link #end()}；
     *
     * @return 返回活体检测的结果数据
     */
    public synchronized byte[] getLivenessResult() throws Exception {
        // Result bytes from the session that end() closed. With no handle this throws.
        byte[] ret = null;

        try {

            if (mJNI != null) {
                ret = mJNI.df_liveness_wrapper_get_result();
            } else {
                throw new Exception("instance is null, can't get liveness result");
            }

        } catch (Exception e) {
            // Rethrows as a plain Exception that keeps only the message, so the original exception
            // type and stack trace are dropped.
            throw new Exception(e.getMessage());
        }

        return ret;
    }

    /**
     * 设置动作检测阈值。
     * 使用前请确保已经调用{@link #createHandle()}进行了初始化。
     */
    public synchronized void setThreshold(DFLivenessKey key, float value) {
        // Calls straight through to mJNI, so it must run after a successful createHandle and
        // before destroy().
        mJNI.set_threshold(key.getKeyValue(), value);
    }

    /**
     * 获取活体检测的的图像结果。
     * 使用前请确保已经调用{@link #end()}；
     *
     * @return 返回活体检测的图像结果
     */
    public synchronized DFLivenessImageResult[] getImageResult() throws Exception {

        DFLivenessImageResult[] ret = null;

        try {

            if (mJNI != null) {
                // Both integer arguments are passed as 0. The result is the array of images the
                // engine returns.
                ret = mJNI.df_liveness_wrapper_get_images(0, 0);
            } else {
                throw new Exception("instance is null, can't get image result");
            }


        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        return ret;
    }

    /**
     * 获取活体检测的的视频结果。
     * 使用前请确保已经调用{@link #end()}；
     *
     * @return 返回活体检测的视频结果
     */
    public synchronized byte[] getVideoResult() throws Exception {

        // Calls through to mJNI with no check, so the handle must still exist when this is called.
        return mJNI.df_liveness_wrapper_get_video();
    }

    /**
     * 返回SDK的当前版本号
     *
     * @return 返回SDK的版本号
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * 设置静态信息
     * @param key  参考DFWrapperStaticInfo
     * @param value 信息内容
     * @throws Exception 调用失败时抛出
     */
    public synchronized void setStaticInfo(int key, String value) throws Exception {
        if (mJNI != null) {
            int errorCode = mJNI.df_liveness_wrapper_set_static_info(key, value);
            // Any non-zero native code becomes an exception that includes the code. With no handle
            // the call does nothing and does not throw.
            if (errorCode != DF_LIVENESS_INIT_SUCCESS) {
                throw new Exception("Calling df_liveness_wrapper_set_static_info() method failed! ResultCode = " + errorCode);
            }
        }
    }

    /**
     * 设置动态信息
     * @param key  参考DFWrapperSequentialInfo
     * @param value 信息内容
     * @throws Exception 调用失败时抛出
     */
    public synchronized void addSequentialInfo(int key, String value) throws Exception {
        if (mJNI != null) {
            int errorCode = mJNI.df_liveness_wrapper_add_sequential_info(key, value);
            if (errorCode != DF_LIVENESS_INIT_SUCCESS) {
                throw new Exception("Calling df_liveness_wrapper_add_sequential_info() method failed! ResultCode = " + errorCode);
            }
        }
    }

    /**
     * 显示提示信息
     * @param message 提示内容
     */
    public void showToast(final String message) {
        // A toast is posted to the UI thread only when the Context is an Activity; with any other
        // Context the message is silently dropped.
        if ((mContext != null) && (mContext instanceof Activity)) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Non-static inner class, so each instance belongs to a DFLivenessSDK instance. Its public
     * fields are what detect() and getFaceRect() read.
     */
    public class DFLivenessResult {
        public boolean hasFace;
        public float left = 0.f;
        public float top = 0.f;
        public float right = 0.f;
        public float bottom = 0.f;
        public float score = 0.f;

        /**
         * Preallocated to 42 floats (7*6).
         */
        public float[] points_array = new float[7*6];

        public int points_count = 0;

        public int yaw = 0;
        public int pitch = 0;
        public int roll = 0;
        public float blurScore;

        public int eye_dist = 0;
        public int ID = 0;

        public int faceRectStatus;

        public boolean passed = false;

        /**
         * Status code that detect() copies into DFStatus. Its value DF_IN_TIME_INTERVAL makes
         * detect() return null.
         */
        public int message = 0;

        public int trackStatus = 0;

    }

    /**
     * 人脸框
     */
    public class DFRect {
        public float left = 0.f;
        public float top = 0.f;
        public float right = 0.f;
        public float bottom = 0.f;
    }

    /**
     * Serializable, so instances can be put into an Intent or Bundle.
     */
    public static class DFLivenessImageResult implements Serializable{

        public byte[] image = null;
        public byte[] detectImage = null;
        public int length = 0;
        public int motion = 0;
    }

    /**
     * 活体检测动作
     */
    public enum DFLivenessMotion {
        /**
         * 无动作
         */
        NONE               (-1),
        /**
         * 眨眼
         */
        BLINK               (0),
        /**
         * 张嘴
         */
        MOUTH               (1),
        /**
         * 摇头
         */
        YAW                 (2),
        /**
         * 点头
         */
        NOD                 (3),
        /**
         * 保持不动（静默模式）
         */
        HOLD_STILL          (4);

        /**
         * Integer codes sent to the native begin call in the order of the list given to start().
         */
        private int mValue;

        DFLivenessMotion(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 人脸检测状态码
     */
    public enum DFTrackStatus {
        /**
         * 检测通过
         */
        PASSED(0),
        /**
         * 人脸超出预定位置
         */
        FACE_OUTOF_BOUND(-10),
        /**
         * 人脸过远
         */
        FACE_TOO_FAR(-11),
        /**
         * 人脸过近
         */
        FACE_TOO_CLOSE(-12);

        /**
         * Codes compared against the engine's face-position feedback.
         */
        private int mValue;

        DFTrackStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 静默检测状态码
     */
    public enum DFDetectStatus {
        /**
         * 通过
         */
        PASSED(0),
        /**
         * 检测中
         */
        DETECTING(-1),
        /**
         * 内部错误
         */
        INTERNAL_ERROR(-2),
        /**
         * 人脸跟踪丢失
         */
        TRACKING_MISSED(-8),
        /**
         * 检测到多张人脸
         */
        MORE_THAN_FACE(-13),
        /**
         * 跳帧
         */
        FRAME_SKIP(-14);

        /**
         * Codes placed in DFStatus.detectStatus. detect() sets DETECTING and TRACKING_MISSED
         * itself; any other code comes from the native message.
         */
        private int mValue;

        DFDetectStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 人脸状态
     */
    public enum DFFaceStatus {
        /**
         * 成功
         */
        DF_FACE_SUCCESS(0),
        /**
         * 人脸太大
         */
        DF_FACE_LARGE(1),
        /**
         * 模糊
         */
        DF_FACE_BLUR(2);

        /**
         * Compared with DFLivenessResult.faceRectStatus in detect().
         */
        private int statusResult;

        DFFaceStatus(int i) {
            this.statusResult = i;
        }

        public int getStatusResult() {
            return statusResult;
        }

        /**
         * Enum constants exist once per process, so calling this changes the value for every user
         * of the constant, including the check in detect().
         */
        public void setStatusResult(int statusResult) {
            this.statusResult = statusResult;
        }
    }

    /**
     * 活体检测Key值
     */
    public enum DFLivenessKey {
        /**
         * 眨眼阈值
         */
        KEY_BLINK_KEY               (0),
        /**
         * 张嘴阈值
         */
        KEY_MOUTH_KEY               (1),
        /**
         * 摇头阈值
         */
        KEY_YAW_KEY                 (2),
        /**
         * 点头阈值
         */
        KEY_PITCH_KEY               (3),
        /**
         * 静默时间
         */
        KEY_HOLD_STILL              (4),
        /**
         * 跟踪丢失时间
         */
        KEY_TRACK_MISSING           (5),
        /**
         * 固定阈值偏移
         */
        KEY_PLACEHOLDER             (100),
        /**
         * 静默要求帧数量
         */
        KEY_HOLD_STILL_FRAME        (101),
        /**
         * 静默阈值
         */
        KEY_HOLD_STILL_POS          (102),
        /**
         * 静默检测次数
         */
        KEY_HOLD_STILL_DETECT_NUMBER(103),
        /**
         * 静默时间间隔
         */
        KEY_HOLD_STILL_TIME_INTERVAL(104),
        /**
         * 人脸框最大比例
         */
        KEY_HOLD_STILL_FACE_RET_MAX_RATE(105),
        /**
         * 人脸偏移比例
         */
        KEY_HOLD_STILL_FACE_OFFSET_RATE(106),
        /**
         * 模糊阈值
         */
        KEY_BLUR_THRESHOLD(107);

        /**
         * Code sent to set_threshold. Names from 100 upward map to codes 100 to 107.
         */
        private int mKeyValue;

        DFLivenessKey(int value) {
            this.mKeyValue = value;
        }

        public int getKeyValue() {
            return this.mKeyValue;
        }
    }

    /**
     * Per-frame snapshot returned by detect(). faceRect may be null when no rectangle could be
     * built.
     */
    public static class DFStatus {
        private boolean hasFace;
        private boolean passed;
        private int detectStatus;
        private boolean faceValid;
        private DFRect faceRect;

        public boolean isHasFace() {
            return hasFace;
        }

        public void setHasFace(boolean hasFace) {
            this.hasFace = hasFace;
        }

        public boolean isPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }

        public int getDetectStatus() {
            return detectStatus;
        }

        public void setDetectStatus(int detectStatus) {
            this.detectStatus = detectStatus;
        }

        public boolean isFaceValid() {
            return faceValid;
        }

        public void setFaceValid(boolean faceValid) {
            this.faceValid = faceValid;
        }

        public void setFaceRect(DFRect faceRect) {
            this.faceRect = faceRect;
        }

        public DFRect getFaceRect() {
            return faceRect;
        }
    }

    public enum DFDetectInfo {
        /**
         * The only constant, and it carries a null result.
         */
        DETECTINFO(null);

        private DFLivenessResult mValue;

        DFDetectInfo(DFLivenessResult value) {
            this.mValue = value;
        }

        public DFLivenessResult getValue() {
            return mValue;
        }
    }

    /**
     * 静态信息
     */
    public enum DFWrapperStaticInfo {
        /**
         * 设备型号
         */
        DEVICE(0),
        /**
         * 系统
         */
        OS(1),
        /**
         * sdk版本
         */
        SDK_VERSION(2),
        /**
         * 系统版本
         */
        SYS_VERSION(3),
        /**
         * 是否为ROOT
         */
        ROOT(4),
        /**
         * IDFA
         */
        IDFA(5),
        /**
         * 控制序列
         */
        CONTROL_SEQ(6),
        /**
         * 客户信息
         */
        CUSTOMER(7);

        /**
         * Key code intended for setStaticInfo(int, String), which takes the raw int from
         * getValue().
         */
        private int mValue;

         private DFWrapperStaticInfo(int value) {
             this.mValue = value;
         }

        public int getValue() {
            return this.mValue;
        }
    }


    /**
     * 动态信息
     */
    public enum DFWrapperSequentialInfo {
        /**
         * 加速度
         */
        ACCLERATION(0),
        /**
         * 旋转
         */
        ROTATION_RATE(1),
        /**
         * 重力
         */
        GRAVITY(2),
        /**
         * 磁场
         */
        MAGNETIC_FIELD(3);

        /**
         * Key code intended for addSequentialInfo(int, String).
         */
        private int mValue;

        private DFWrapperSequentialInfo(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 输出结果类型
     */
    public enum DFLivenessOutputType {
        /**
         * 最优单帧
         */
        WRAPPER_OUTPUT_TYPE_SINGLE_IMAGE("singleImg", 0),
        /**
         * 多帧图片
         */
        WRAPPER_OUTPUT_TYPE_MULTI_IMAGE("multiImg", 1),
        /**
         * 低质量视频
         */
        WRAPPER_OUTPUT_TYPE_LOW_QUALITY_VIDEO("video", 2),
        /**
         * 高质量视频
         */
        WRAPPER_OUTPUT_TYPE_HIGH_QUALITY_VIDEO("fullVideo", 3);

        /**
         * Numeric code of each output type. The string in mString is what getOutputTypeByValue
         * matches against.
         */
        private int mValue = -1;
        private final String mString;
        private DFLivenessOutputType(String string, int value) {
            this.mValue = value;
            this.mString = string;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Case-insensitive lookup by name string, so "VIDEO" gives
         * WRAPPER_OUTPUT_TYPE_LOW_QUALITY_VIDEO. A null or unknown string gives
         * WRAPPER_OUTPUT_TYPE_MULTI_IMAGE.
         */
        public static DFLivenessOutputType getOutputTypeByValue(String temp) {

            for (DFLivenessOutputType type : DFLivenessOutputType.values()) {
                if (type.mString.equalsIgnoreCase(temp)) {
                    return type;
                }
            }
            return WRAPPER_OUTPUT_TYPE_MULTI_IMAGE;
        }
    }

    public enum DFLivenessComplexity {
        /**
         * Codes rise in steps of 256, so easy=0, normal=256, hard=512 and hell=768. getValue() is
         * what is passed as start()'s complexity argument.
         */
        WRAPPER_COMPLEXITY_EASY("easy", 0),
        WRAPPER_COMPLEXITY_NORMAL("normal", 256),
        WRAPPER_COMPLEXITY_HARD("hard", 512),
        WRAPPER_COMPLEXITY_HELL("hell", 768);

        private int mValue = -1;
        private String mString = null;

        DFLivenessComplexity(String string, int value) {
            this.mValue = value;
            this.mString = string;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Case-insensitive match on the name, so "Hard" gives WRAPPER_COMPLEXITY_HARD. A null or
         * unknown string gives WRAPPER_COMPLEXITY_NORMAL, not the easiest level.
         */
        public static DFLivenessComplexity getComplexityByValue(String temp) {

            for (DFLivenessComplexity complexity : DFLivenessComplexity.values()) {
                if (complexity.mString.equalsIgnoreCase(temp)) {
                    return complexity;
                }
            }
            return WRAPPER_COMPLEXITY_NORMAL;
        }
    }

}
