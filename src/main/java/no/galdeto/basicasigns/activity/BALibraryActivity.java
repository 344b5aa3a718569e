package no.galdeto.basicasigns.activity;

import android.os.Bundle;

import galdeto.asign.client.activity.library.LibraryActivity;

/**
 * This app's library: the shared library screen in its basic form, laid out by the skin values
 * BAApplication registers. Bulk delete and bulk upload are not offered here.
 */
public class BALibraryActivity extends LibraryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isBasicASIGN = true;
        super.onCreate(savedInstanceState);
    }
}
