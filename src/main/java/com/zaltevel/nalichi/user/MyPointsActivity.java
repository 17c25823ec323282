/*
 * Shows the points value passed as the "MYPOINTS" extra, under the my-points title with a back
 * button. The analytics session is paused and resumed along with the activity.
 */
package com.zaltevel.nalichi.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class MyPointsActivity extends Activity {

    TextView mypointsnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        TopBar.setTitle(MyPointsActivity.this, getResources().getString(R.string.my_points));
        TopBar.back(MyPointsActivity.this);
        mypointsnum = (TextView) findViewById(R.id.tv_my_points);
        Bundle bundle = getIntent().getExtras();
        // The text is shown as received, with no parsing or formatting.
        String mypoints = bundle.getString("MYPOINTS");
        mypointsnum.setText(mypoints);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
