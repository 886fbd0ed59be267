/*
 * Each static setter copies one dependency into a non-private field of SettingsFragment, which
 * this class reaches through the shared package.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.binding.PushNotificationHandler;
import app.loader.DrawableLoader;
import storage.StorageManager;

/**
 * Field injector for {@link SettingsFragment}.
 */
public final class SettingsFragmentInjector {
  public static void setSettingsRepository(SettingsFragment instance,
      AppConfiguration settingsRepository) {
    // An AppConfiguration is stored as settingsRepository.
    instance.settingsRepository = settingsRepository;
  }

  public static void setPresenter(SettingsFragment instance, DrawableLoader presenter) {
    // The presenter field receives a DrawableLoader, not a presenter type.
    instance.presenter = presenter;
  }

  public static void setThemeManager(SettingsFragment instance, ColorApplier themeManager) {
    instance.themeManager = themeManager;
  }

  public static void setLocalBroadcastManager(SettingsFragment instance,
      LocalBroadcastManager localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void setPushManager(SettingsFragment instance, PushNotificationHandler pushManager) {
    // A PushNotificationHandler is stored as pushManager.
    instance.pushManager = pushManager;
  }

  public static void setStorageManager(SettingsFragment instance, StorageManager storageManager) {
    instance.storageManager = storageManager;
  }
}
