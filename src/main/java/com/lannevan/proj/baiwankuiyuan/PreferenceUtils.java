/*
 * Static helpers that read and write one private SharedPreferences file named by
 * Configs.PREFERENCES_NAME, reopened from the given Context on every call. Writers commit
 * synchronously, lists are stored as a JSON string, and readers return fixed defaults when a key
 * is absent.
 */
package com.lannevan.proj.baiwankuiyuan;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevan.lib.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferenceUtils {
    private static final String  TAG="Utils";

    /**
     * Serializes the list with JsonUtils and stores it under key as a string; commit blocks until
     * the write finishes.
     */
    public static void putArrayListToPreference(Context context, String key, ArrayList arrayList){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();

        editor.putString(key, JsonUtils.arrayListToJson(arrayList));
        editor.commit();
    }

    /**
     * type tells JsonUtils which element type to rebuild; returns null, not an empty list, when
     * the key was never stored.
     */
    public static ArrayList getArrayListFromPreference(Context context,String key, Type type){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        String jsonString=mSharedPreferences.getString(key,null);
        if (jsonString !=null){
            return JsonUtils.JsonToArrayList(jsonString,type);
        }else{
            return null;
        }
    }

    /**
     * Each of the four overloads replaces any earlier value under key, whatever its type.
     */
    public static void putValueToPreference(Context context, String key, String value){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putValueToPreference(Context context, String key, int value){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putValueToPreference(Context context, String key, long value){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    public static void putValueToPreference(Context context, String key, boolean value){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a missing key; SharedPreferences throws ClassCastException if the key holds
     * another type, so read with the type used to write.
     */
    public static int getIntFromPreference(Context context,String key){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key,0);
    }
    public static long getLongFromPreference(Context context,String key){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(key,0);
    }
    /**
     * Returns null, not an empty string, for a missing key.
     */
    public static String getStringFromPreference(Context context,String key){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key,null);
    }
    public static boolean getBooleanFromPreference(Context context,String key){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key,false);
    }

    /**
     * Same lookup as above, but the caller chooses the value returned for a missing key.
     */
    public static boolean getBooleanFromPreference(Context context,String key,boolean defValue){
        SharedPreferences mSharedPreferences= context.getSharedPreferences(Configs.PREFERENCES_NAME,Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key,defValue);
    }
}
