/*
 * Hosts a GameTipsFragment that shows one kind of tip, chosen by an int code. Callers start it
 * through either static helper, which puts the code in the intent under "tipsType". onCreate reads
 * the code from saved state or from the intent and passes it to a new fragment as an argument, and
 * onSaveInstanceState keeps it across recreation.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.GameTipsFragment;

public class GameTipsActivity extends BaseActivity {
    private final String TAG = "GameTipsActivity";

    /**
     * Request code for startActivityForResult, so the caller's onActivityResult can tell this
     * screen's result apart.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Tip codes sent as tipsType; a missing extra reads as 0, which matches none of them.
     */
    public static final int TIPS_GET_SEED = 1;
    public static final int TIPS_WATER = 2;
    public static final int TIPS_FERTILIZE = 3;
    public static final int TIPS_DISINSECTION = 4;
    public static final int TIPS_WEED = 5;

    private GameTipsFragment fragment;
    private int tipsType;

    public static void startActivity(Context fromActivity, int tipsType) {
        Intent intent = new Intent(fromActivity, GameTipsActivity.class);
        intent.putExtra("tipsType", tipsType);
        fromActivity.startActivity(intent);
    }

    public static void startActivityForResult(Activity fromActivity, int tipsType) {
        Intent intent = new Intent(fromActivity, GameTipsActivity.class);
        intent.putExtra("tipsType", tipsType);
        fromActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle("我的游戏");

        if (savedInstanceState != null) {
            tipsType = savedInstanceState.getInt("tipsType");
        } else {
            tipsType = getIntent().getIntExtra("tipsType", 0);
        }

        // On recreation the fragment manager has already restored the fragment, so it is found by
        // tag instead of a second copy being added.
        if (savedInstanceState != null) {
            fragment = (GameTipsFragment) getFragmentManager().findFragmentByTag(TAG);
        } else {
            fragment = new GameTipsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tipsType", tipsType);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tipsType", tipsType);
    }
}
