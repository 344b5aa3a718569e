package galdeto.asign.client.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} that {@link GlideRequests} keeps as its default options.
 */
@SuppressWarnings("PMD")
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies every option set on the given options over these ones.
        return (GlideOptions) super.apply(options);
    }
}
