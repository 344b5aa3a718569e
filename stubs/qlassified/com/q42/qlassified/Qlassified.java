/*
 * Stand-in for com.q42.qlassified.Qlassified (the Qlassified secure-storage library for Android,
 * which no package registry serves). Holds only what this app calls: starting the service and
 * giving it its storage.
 */
package com.q42.qlassified;

import android.content.Context;

import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

public class Qlassified {

    public static class Service {

        private static Context context;
        private static QlassifiedSharedPreferencesService storageService;

        public static void start(Context context) {
            Service.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * Replaces the storage the service keeps its entries in.
         */
        public static void setStorageService(QlassifiedSharedPreferencesService storageService) {
            if (context == null) {
                throw new IllegalStateException("Qlassified.Service.start must be called before setStorageService");
            }
            Service.storageService = storageService;
        }
    }
}
