/*
 * Singleton whose getInstance stores the given context in a static field on every call, replacing
 * any earlier one.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.content.Context;

/**
 * 统计
 *
 */
public class Statistics {
    private static Statistics instance;
    private static Context mContext;
    private final String TAG = Statistics.class.getSimpleName();

    public static Statistics getInstance(Context context){
        mContext = context;
        if(instance==null){
            instance = new Statistics();
        }

        return instance;
    }



}
