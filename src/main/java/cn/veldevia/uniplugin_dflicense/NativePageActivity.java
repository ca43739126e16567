/*
 * Shows a tappable line of text; tapping it finishes the activity and returns a "respond" extra to
 * the caller.
 */
package cn.veldevia.uniplugin_dflicense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout mLayout = new FrameLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(30);
        textView.setText("点击我将返回 并携带参数返回");
        // The text view is full width and 300 pixels high; its text size of 30 is in sp.
        mLayout.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("respond", "我是原生页面");
                // TestModule.REQUEST_CODE is passed as the result code, so the caller's
                // onActivityResult sees that value as resultCode rather than RESULT_OK.
                setResult(TestModule.REQUEST_CODE, intent);
                finish();
            }
        });
        setContentView(mLayout);
    }
}
