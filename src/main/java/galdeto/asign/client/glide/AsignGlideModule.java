package galdeto.asign.client.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, with Glide's default options and components. Glide finds it through
 * {@code com.bumptech.glide.GeneratedAppGlideModuleImpl}, which also makes every request manager
 * a {@link GlideRequests}.
 */
@GlideModule
public final class AsignGlideModule extends AppGlideModule {
}
