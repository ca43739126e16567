/*
 * Java binding to the native action-liveness libraries. Loading the class loads both libraries and
 * runs nativeClassInit, and getInstance hands out objects only if that succeeded. A caller creates
 * the native wrapper handle with config, model path and auth data, drives detection through the
 * begin, input and end calls, reads video, result and image data, and releases everything with
 * destroyInstance. Native calls report status with the integer codes below, where DF_OK is success
 * and negatives are errors.
 */
package com.pridetor.liveness;

import android.graphics.RectF;
import android.util.Log;

class DFLivenessJNI{
  
    private static final String TAG = DFLivenessJNI.class.getSimpleName();
    private long handle = 0;
    
    public static final int DF_OK = 0;
    public static final int DF_E_INVALIDARG  = -1; ///< 输入参数不合法
    public static final int DF_E_HANDLE      = -2; ///< 无效句柄
    public static final int DF_E_OUTOFMEMORY = -3; ///< 内存不足
    public static final int DF_E_FAIL        = -4; ///< 通用错误
    public static final int DF_E_DELNOTFOUND = -5; ///< 文件删除时无法找到指定文件
    public static final int DF_E_NOT_BEGIN   = -6; ///< 未调用begin_xx接口前调用end_xx接口
    public static final int DF_E_NOT_END     = -7; ///< 未调用end_xx接口，重复调用了begin_xx接口
    public static final int DF_E_TRACKING_MISSED = -8; ///< 人脸跟踪接口丢失对应人脸
    public static final int DF_E_NO_VIDEO = -9;
    public static final int DF_E_FACE_OUTOF_BOUND = -10;
    public static final int DF_E_FACE_TOO_FAR     = -11;
    public static final int DF_E_FACE_TOO_CLOSE   = -12;
    /**
     * Shares the value -1 with DF_E_INVALIDARG, so which meaning applies depends on the call that
     * returned it.
     */
    public static final int DF_LIVENESS_NONE      = -1; ///< 活体看起来是假人脸
    
    public static final int DF_IN_TIME_INTERVAL = -25;

    /**
     * Matches android.graphics.ImageFormat.NV21 for camera frames passed to
     * df_liveness_wrapper_input.
     */
    public static final int DF_PIX_FMT_NV21 = 3;///< NV21(e.g. android.graphics.ImageFormat.NV21) Android平台使用此格式
    
    /**
     * Stays false if a library fails to load or nativeClassInit returns a negative code.
     */
    private static boolean sInitialized = false;
    /**
     * Private so that objects come only from getInstance, which checks initialisation first.
     */
    private DFLivenessJNI(){};
    static{
        try{
            System.loadLibrary("df_liveness_api_action");
            System.loadLibrary("df_liveness_jni_action");
            int nativeRet = nativeClassInit();
            if (nativeRet >= DF_OK) {
                sInitialized = true;
            }
                
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "finance library not found!");
            Log.d(TAG, e.getLocalizedMessage());
        } 
    }
    
    /**
     * Returns a new object on each call, not a shared one.
     */
    public static DFLivenessJNI  getInstance() throws Exception{
        if (!sInitialized){
            throw new Exception("Finance library not found!!");
        }
        return new DFLivenessJNI();
    }
    
    /**
     * Returns the native status code unchanged; a negative value means the handle was not created.
     */
    public int createWrapperHandle(String configContent, String modelPath, String authDir, String authKey){
        return df_liveness_create_wrapper_handle(configContent, modelPath, authDir, authKey);
    }
    
    /**
     * Releases the native wrapper created by createWrapperHandle.
     */
    public void destroyInstance(){
        df_liveness_destroy_wrapper_handle();
    }
    
    private native int df_liveness_create_wrapper_handle(String config, String modelPath, String authDir, String authKey);
    public native void df_liveness_destroy_wrapper_handle();
    public native int df_liveness_wrapper_begin(int flag, int[] dwData);
    public native int df_liveness_wrapper_end();
    public native int df_liveness_wrapper_set_static_info(int index, String info);
    public native int df_liveness_wrapper_add_sequential_info(int version, String info);
    public native DFLivenessSDK.DFLivenessResult[] df_liveness_wrapper_input(byte[] image, int width, int height, int force_width, int force_height, int type, int flag, int angle, int cir, int idx, double interval, boolean flip);
    public native byte[] df_liveness_wrapper_get_video() throws Exception;
    public native byte[] df_liveness_wrapper_get_result() throws Exception;
    public native DFLivenessSDK.DFLivenessImageResult[] df_liveness_wrapper_get_images(int begin, int count) throws Exception;

    public native void df_liveness_set_detect_region(RectF rects);
    public native void set_threshold(int type, float threshold);

    private static native int nativeClassInit();
}
