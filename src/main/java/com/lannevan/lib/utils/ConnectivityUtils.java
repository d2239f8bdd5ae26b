package com.lannevan.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**  
 *  The class for helping connecting the network.     
 */
	public class ConnectivityUtils{
		
	/** 
	 * The identify for tag.  String.
	 */
	private static final String TAG = "ConnectivityUtils";
	
	/** 
	 * The version informations for class ConnectivityUtils.  String.
	 */
	private static final String VER = "1.0.0";
	
	/** 
	 * The logs tag for class ConnectivityUtils.  String.
	 */
	private static final String LOG_TAG = TAG + VER;
	
	
	
	/**
	 * The method for checking the network connective status.
	 * 
	 * @return true  network is connected.
	 * return false network isn't connected.
	 */
	public static boolean checkConnection(Context context){
		// A null context reports no connection instead of throwing.
		if(context != null){
		    ConnectivityManager conn =(ConnectivityManager)context.
		                              getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo ni = conn.getActiveNetworkInfo();
		    // Connecting counts as connected, so a link still being set up returns true.
		    if((ni!=null) && (ni.isConnectedOrConnecting())){
		    	return true;
		    }else{
		    	return false;
		    }
		}
		return false;
	}
	
	/**
	 * The method for checking the network connective status of Wi-Fi.
	 * 
	 * @return true  network is connected.
	 * return false network isn't connected.
	 */
	public static boolean checkWifiConnection(Context context){
		if(context != null){
		    ConnectivityManager conn =(ConnectivityManager)context.
		                              getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Looks at the Wi-Fi network whether or not it is the active one; a device without
		    // Wi-Fi gives null and so false.
		    NetworkInfo ni = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    if((ni!=null) && (ni.isConnectedOrConnecting())){
		    	return true;
		    }else{
		    	return false;
		    }
		}
		return false;
	}
	
	/**
	 * The method for checking the network connective status of mobile phone.
	 * 
	 * @return true  network is connected.
	 * return false network isn't connected.
	 */
	public static boolean checkMobileConnection(Context context){
		if(context != null){
		    ConnectivityManager conn =(ConnectivityManager)context.
		                              getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Looks at the mobile network whether or not it is the active one; a device without
		    // mobile data gives null and so false.
		    NetworkInfo ni = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    if((ni!=null) && (ni.isConnectedOrConnecting())){
		    	return true;
		    }else{
		    	return false;
		    }
		}
		return false;
	}
	
	}
