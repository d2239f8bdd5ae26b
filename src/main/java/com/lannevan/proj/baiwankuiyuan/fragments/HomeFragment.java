/*
 * Shows a MapView set up with a map drawable, three balloon drawables and a click listener that
 * opens the tapped balloon's item. The owner calls showBalloons with server POIs to place a
 * balloon for each one, then redraw the map.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.MapView;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
	private String TAG = "HomeFragment";
	
	private MapView mv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home, null);
		mv = (MapView) view.findViewById(R.id.map_view);
		
		mv.setMapResId(R.drawable.map);
		mv.setBalloonResId(R.drawable.sign_3, R.drawable.sign_4, R.drawable.sign_5);
		// OnJumpClickListener is the same jump handler the favourites list uses for its rows.
		mv.setBalloonOnclickListener(new OnJumpClickListener(getActivity()));
		
		return view;
	}
	
    /**
     * Must be called after onCreateView, since mv is set there. A null list is ignored. An empty
     * list still sets the map size and refreshes.
     */
    public void showBalloons(ArrayList<ArPoi> arPois, int serverMapWidth, int serverMapHeight) {
    	if (arPois != null) {
    		// The server map width and height are handed to the MapView before any balloon is
    		// added.
    		mv.setServerMapWidth(serverMapWidth);
    		mv.setServerMapHeight(serverMapHeight);
    		
            for (ArPoi arPoi : arPois) {
                // Each PoiData is built with Configs.HOST, which WelcomeActivity sets from the
                // start config.
                PoiData poiData = new PoiData(arPoi, Configs.HOST);
                mv.addBalloon(poiData);
            }
            
            mv.refresh();
        }
    }

}
