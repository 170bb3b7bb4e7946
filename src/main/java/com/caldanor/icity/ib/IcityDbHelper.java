/*
 * Passes the context to BaseDbHelper and adds no schema or behavior of its own.
 */
package com.caldanor.icity.ib;

import android.content.Context;

import com.caldanor.icity.base.db.BaseDbHelper;

/**
 * Database helper class.
 */
public class IcityDbHelper extends BaseDbHelper {


    public IcityDbHelper(Context context) {
        super(context);
    }



}
