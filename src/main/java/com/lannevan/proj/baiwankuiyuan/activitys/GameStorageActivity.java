/*
 * Shows the storage room screen by setting its title and inflating a layout into the base
 * activity's content_frame, with no data bound to it.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevan.proj.baiwankuiyuan.R;

public class GameStorageActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle("储物室");

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        View contentView = getLayoutInflater().inflate(R.layout.activity_game_rule, null);
        frameLayout.addView(contentView);

    }
}
