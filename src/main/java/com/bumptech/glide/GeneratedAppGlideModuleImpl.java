package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selledex.alpha.base.AlphaAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide by name: applies the app's {@link AlphaAppGlideModule} and installs
 * {@link GeneratedRequestManagerFactory}, so that {@code GlideApp.with(..)} gets GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Every hook below delegates to this one instance, so the app module alone decides Glide's
   * options and components.
   */
  private final AlphaAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new AlphaAppGlideModule();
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
    // Whether AndroidManifest modules are also loaded is left to the app module.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // No library module is excluded.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory each call; it makes Glide build GlideRequests instead of plain
    // RequestManagers.
    return new GeneratedRequestManagerFactory();
  }
}
