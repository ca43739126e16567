/*
 * Runs the native-page round trip. gotoNativePage starts NativePageActivity from the bound page,
 * and a tap there finishes it with a result. Feeding that result back to the page must deliver a
 * JSON answer whose respond field holds the page's fixed text.
 */
package cn.veldevia.uniplugin_dflicense;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestModuleTest {

    @Test
    public void tappingTheNativePageReturnsItsAnswerToTheCallback() {
        UniPageActivity page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
        TestModule module = new TestModule();
        page.bind(module);
        List<Object> answers = new ArrayList<>();
        module.gotoNativePage(answers::add);

        Intent started = shadowOf(page).getNextStartedActivity();
        Activity nativePage = Robolectric.buildActivity(NativePageActivity.class, started).setup().get();
        // The tapped view is the first child of the first child of the content root, so reordering
        // the native page's layout changes what gets clicked.
        ViewGroup content = nativePage.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(nativePage.isFinishing());

        // The finished page's result code and intent are relayed by hand, because Robolectric does
        // not route one activity's result to another.
        shadowOf(page).receiveResult(started, shadowOf(nativePage).getResultCode(), shadowOf(nativePage).getResultIntent());
        assertEquals("我是原生页面", ((JSONObject) answers.get(0)).getString("respond"));
    }
}
