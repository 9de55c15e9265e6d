/*
 * Supplies the app-level Glide module, which leaves Glide's default options and components
 * unchanged.
 */
package cn.com.dk.lib.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import com.bumptech.glide.module.AppGlideModule;

public final class DKGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }

    /**
     * Returning false stops Glide from scanning the manifest for older, separately declared
     * modules.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
