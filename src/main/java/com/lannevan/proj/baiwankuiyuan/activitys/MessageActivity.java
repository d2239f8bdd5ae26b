/*
 * Shows the pushed messages in a PushedListFragment, with a bin icon in the title bar that clears
 * them. Pressing the bin shows a hint when the application's pushed list is already empty.
 * Otherwise it asks for confirmation and, on yes, has the fragment clear all messages.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.PushedListFragment;

public class MessageActivity extends BaseActivity {
    private final String TAG = "MessageActivity";

    private ImageView clear;
    private PushedListFragment fragment;
    private BWKYApplication bwkyApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle("我的消息");

        bwkyApplication = (BWKYApplication) getApplication();

        clear = (ImageView) findViewById(R.id.right_img);
        clear.setImageResource(R.drawable.bin);
        clear.setVisibility(View.VISIBLE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the application's list, not the fragment, so the dialog appears
                // only when there is something to clear.
                if (bwkyApplication.getBeaconPushedList().isEmpty()) {
                    Toast.makeText(MessageActivity.this, "消息已清空！", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(MessageActivity.this).setTitle("确认")
                            .setMessage("是否清空消息列表？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.clearAllMessages();
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }
            }
        });

        // On recreation the restored fragment is found by tag, so the clear action reaches the
        // list on screen rather than a new unattached fragment.
        if (savedInstanceState != null) {
            fragment = (PushedListFragment) getFragmentManager().findFragmentByTag(TAG);
        } else {
            fragment = new PushedListFragment();
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
        }
    }
}
