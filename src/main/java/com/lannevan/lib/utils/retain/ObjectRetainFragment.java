/*
 * Keeps objects in a keyed map inside a headless fragment that survives configuration changes, so
 * an activity can hand objects to its recreated self.
 */
package com.lannevan.lib.utils.retain;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ObjectRetainFragment extends Fragment {
	public static final String TAG = "ObjectRetainFragment";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * Putting an existing key replaces the earlier object; a missing key gives null from
	 * getObject.
	 */
	private Map<String, Object> mObjects = new HashMap<String, Object>();
	
    /**
     * Each FragmentManager gets the fragment added to it under TAG, or a new one when it has none.
     */
    public static ObjectRetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        ObjectRetainFragment fragment = (ObjectRetainFragment) fm.findFragmentByTag(TAG);
        if (fragment != null) {
        	return fragment;
        }
        
        fragment = new ObjectRetainFragment();
        // commit is asynchronous, so an immediate second lookup may not find this fragment yet and
        // would create another.
        fm.beginTransaction().add(fragment, TAG).commit();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mObjects across activity recreation instead of rebuilding
        // the map empty.
        setRetainInstance(true);
    }
    
    public void setObject(String key, Object obj) {
    	mObjects.put(key, obj);
    }
    
    public Object getObject(String key) {
    	return mObjects.get(key);
    }
}
