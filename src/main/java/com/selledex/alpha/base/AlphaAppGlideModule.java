package com.selledex.alpha.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; {@link GlideApp}, {@link GlideRequests} and {@link GlideRequest} are
 * the API generated for it.
 */
@GlideModule
public final class AlphaAppGlideModule extends AppGlideModule {

    /**
     * All modules are registered through annotations, so the manifest is not parsed.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Any module declared only in the manifest is therefore never loaded.
        return false;
    }
}
