package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.ar.plane.ARPlaneActivity;
import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;

import java.util.ArrayList;

/**
 * 实景导览：在相机画面上显示HomeActivity保存的AR节点，点击节点打开其文章。
 */
public class ARActivity extends ARPlaneActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BWKYApplication bwkyApplication = (BWKYApplication) getApplication();

		// The image worker and the click listener are taken when a POI is added, so they come
		// first.
		setImageWorker(bwkyApplication.getImageWorker(getFragmentManager(), null));
		setPoiOnClickListener(new OnJumpClickListener(this));

		// null until HomeActivity has stored a list.
		ArrayList<ArPoi> arPoiList = bwkyApplication.getArPoiList();
		if (arPoiList != null) {
			for (ArPoi arPoi : arPoiList) {
				addPoi(new PoiData(arPoi, Configs.HOST));
			}
		}
	}
}
