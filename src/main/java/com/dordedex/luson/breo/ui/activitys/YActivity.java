/*
 * Shows the activity_y layout and sets its RoundProgressBar to a progress of 25; it has no other
 * behaviour.
 */
package com.dordedex.luson.breo.ui.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.widget.RoundProgressBar;

public class YActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y);
        RoundProgressBar roundProgressBar2 = findViewById(R.id.roundProgressBar2);
        roundProgressBar2.setProgress(25);

    }
}
