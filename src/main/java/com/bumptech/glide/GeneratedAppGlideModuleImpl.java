/*
 * Passes each Glide configuration hook straight to one AsignGlideModule that the constructor
 * creates and keeps. It excludes no library modules and gives Glide a request manager factory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import galdeto.asign.client.glide.AsignGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide loads this class by name at start-up. It hands Glide the app's {@link AsignGlideModule}
 * and the factory for the app's request managers.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The one app module per instance; applyOptions, registerComponents and
     * isManifestParsingEnabled all read it.
     */
    private final AsignGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new AsignGlideModule();
        // The discovery line is written only when the "Glide" tag is loggable at DEBUG.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: galdeto.asign.client.glide.AsignGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules from the manifest is left to the app module.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no module class is left out of Glide's set-up.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // Each call makes a new factory, which is fine because the factory holds no fields.
        return new GeneratedRequestManagerFactory();
    }
}
