package com.lannevan.lib.ui.activity;

import android.app.Activity;

/**
 * Base of the image screens (grid, list, pager, waterfall).
 */
public class ImageActivity extends Activity {
}
