package com.lannevan.lib.utils.retain;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment kept across configuration changes through setRetainInstance, used as a
 * key-value store for objects that must outlive an Activity.
 */
public class ObjectRetainFragment extends Fragment {
	public static final String TAG = "ObjectRetainFragment";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * Static cache that is never cleared, so a later FragmentManager gets the old instance instead
	 * of a new fragment being added to it.
	 */
	private static ObjectRetainFragment mObjectRetainFragment = null;
	private Map<String, Object> mObjects = new HashMap<String, Object>();
	
    public static ObjectRetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        if (mObjectRetainFragment != null) {
        	return mObjectRetainFragment;
        }
        
        mObjectRetainFragment = new ObjectRetainFragment();
        // The commit is asynchronous, so the fragment is not attached yet when returned; values
        // can still be stored in it at once.
        fm.beginTransaction().add(mObjectRetainFragment, TAG).commit();
        return mObjectRetainFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    /**
     * Same key overwrites; keys and values may be null because the map is a HashMap.
     */
    public void setObject(String key, Object obj) {
    	mObjects.put(key, obj);
    }
    
    public Object getObject(String key) {
    	return mObjects.get(key);
    }
}
