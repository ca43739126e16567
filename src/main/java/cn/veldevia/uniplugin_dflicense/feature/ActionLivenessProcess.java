/*
 * Builds the launch data for the action-liveness screen: it fills fixed prompt texts and flags
 * into the intent, and puts a motion sequence string into a bundle. The sequence always starts
 * with STILL, followed by BLINK, MOUTH, NOD and YAW in a random order, joined by spaces.
 */
package cn.veldevia.uniplugin_dflicense.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.liveness.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.liveness.dflivenesslibrary.liveness.util.LivenessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActionLivenessProcess extends FeatureProcessBase {

    private final static String TAG = "ActionLivenessProcess";

    @Override
    protected Class getActivityClass() {
        return DFActionLivenessActivity.class;
    }

    @Override
    protected void addIntentExtra(Intent intent, Context context) {
        // The anti-hack value comes from the base class's getAntiHack(); the other extras are
        // fixed.
        intent.putExtra("key_anti_hack", getAntiHack());
        intent.putExtra("key_detect_image_result", true);
        intent.putExtra("com.pridetor.liveness.message.hasface", "请保持静止");
        intent.putExtra("com.pridetor.liveness.message.noface", "请将人脸置入圈中");
        intent.putExtra("com.pridetor.liveness.message.facenotvalid", "请远离一点点");
    }

    @Override
    protected Bundle generateBundleExtra(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("outType", "multiImg");
            // The sequence is newly randomised each time the bundle is built, so two launches
            // usually ask for different action orders.
            bundle.putString("com.pridetor.liveness.motionSequence", getActionSequence(context));
            bundle.putString("complexity", "normal");
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building the bundle throws; callers then get null instead of a bundle.
        return null;
    }

    /**
     * 获取动作序列
     */
    public static String getActionSequence(Context context) {
        return getActionSequence(getDefaultSequenceList());
    }

    /**
     * 获取动作序列，动作之间以空格分隔
     */
    public static String getActionSequence(List<String> list) {
        // A space follows every item, including the last, so ["STILL","NOD"] gives "STILL NOD "
        // and a null or empty list gives "".
        StringBuilder sequence = new StringBuilder();
        if (list != null) {
            for (String item : list) {
                sequence.append(item);
                sequence.append(" ");
            }
        }
        return sequence.toString();
    }

    /**
     * 随机获取动作数组
     */
    public static List<String> getDefaultSequenceList() {
        List<String> sequence = new ArrayList<>();

        // 序列最前面加一个静默动作，其余四个动作随机排序。
        sequence.add("STILL");

        List<String> actions = new ArrayList<>();
        actions.add("BLINK");
        actions.add("MOUTH");
        actions.add("NOD");
        actions.add("YAW");
        for (int i = 0; i < 4; i++) {
            // Each pass removes the chosen action, so every action appears exactly once; nextInt
            // bounds shrink 4, 3, 2, 1, so the index is always valid.
            sequence.add(actions.remove(new Random().nextInt(actions.size())));
        }
        LivenessUtils.logI(TAG, "getDefaultSequenceList", sequence);
        return sequence;
    }
}
