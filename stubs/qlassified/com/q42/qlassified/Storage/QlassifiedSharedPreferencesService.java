/*
 * Stand-in for com.q42.qlassified.Storage.QlassifiedSharedPreferencesService (Qlassified library,
 * which no package registry serves): a storage for the Qlassified service kept in its own
 * SharedPreferences file.
 */
package com.q42.qlassified.Storage;

import android.content.Context;
import android.content.SharedPreferences;

public class QlassifiedSharedPreferencesService {

    private final SharedPreferences preferences;

    public QlassifiedSharedPreferencesService(Context context, String storageName) {
        preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }
}
