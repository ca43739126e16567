package cn.veldevia.uniplugin_dflicense.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a feature's screen for a result; the result comes back through the module's
 * onActivityResult.
 */
public abstract class FeatureProcessBase {
    /**
     * Every feature shares this one code, 1001, which sets these results apart from TestModule's
     * 1000.
     */
    private static final int REQUEST_CODE = 1001;

    protected abstract Class getActivityClass();

    protected abstract void addIntentExtra(Intent intent, Context context);

    protected abstract Bundle generateBundleExtra(Context context);

    /**
     * Whether the screen checks for a spoofed face.
     */
    protected boolean getAntiHack() {
        return true;
    }

    /**
     * The addIntentExtra extras go in first; the Bundle's are put on top and win on a shared key.
     */
    public void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, getActivityClass());
        addIntentExtra(intent, activity);
        Bundle bundle = generateBundleExtra(activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
