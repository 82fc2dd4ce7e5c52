// Stand-in for the CloudWalk face SDK's result screen (cn.cloudwalk is not served): shows the
// result type and message it is started with; a tap closes it.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LiveResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        String message = getIntent().getStringExtra("facedect_result_msg");
        text.setText(getIntent().getIntExtra("facedect_result_type", 0) + (message == null ? "" : "\n" + message));
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
