package app.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.android.weinmagazinde.R;

import java.util.Calendar;

import app.loader.DrawableLoader;
import app.config2.AppConfiguration;
import app.bootstrap.Injector;
import app.deviceid.DeviceInfo;
import app.log.Logger;
import app.text.StringUtils;

public class CreditsViewModel extends ViewModel {
  Context context;
  public MutableLiveData<String> versionText;
  private MutableLiveData<BitmapDrawable> headerLogo;
  private MutableLiveData<String> copyright;
  private MutableLiveData<String> deviceId;
  private MutableLiveData<String> legalLinks;
  AppConfiguration preferences;
  DrawableLoader tracker;

  public CreditsViewModel() {
    headerLogo = new MutableLiveData<>();
    versionText = new MutableLiveData<>();
    copyright = new MutableLiveData<>();
    deviceId = new MutableLiveData<>();
    legalLinks = new MutableLiveData<>();
    // Must come before the loaders, which dereference context, preferences and tracker.
    Injector.injectCreditsViewModel(this);
    loadHeaderLogo();
    loadVersionText();
    loadCopyright();
    loadDeviceId();
    loadLegalLinks();
  }

  /**
   * Example: versionName "2.1" and versionCode 45 give "2.1 - 45", which is inserted into the
   * sp_app_version format string.
   */
  private String readAppVersion() throws PackageManager.NameNotFoundException {
    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    String representation = info.versionName + " - " + info.versionCode;
    return String.format(context.getResources().getString(R.string.sp_app_version), representation);
  }

  private void loadCopyright() {
    StringBuilder copyrightText = new StringBuilder();
    String copyrightString = preferences.getEmptyString();
    if (!StringUtils.isEmpty(copyrightString)) {
      int year = Calendar.getInstance().get(Calendar.YEAR);
      copyrightText.append(String.format(context.getResources().getString(R.string.sp_copyright), year, copyrightString));
    }
    copyright.setValue(copyrightText.toString());
  }

  private void loadDeviceId() {
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    String deviceIdText = context.getResources().getString(R.string.sp_device_id, deviceInfo.getDeviceId());
    deviceId.setValue(deviceIdText);
  }


  private void loadHeaderLogo() {
    // Whatever the loader returns, null included, becomes the logo value.
    headerLogo.setValue(tracker.getDrawable("newsstand-header-logo", -1));
  }

  private void loadLegalLinks() {
    Context context = this.context;
    // Both resource strings are joined with "/".
    String legalLinksText = context.getString(R.string.sp_read_privacy_policy) + "/" + context.getString(R.string.sp_terms_of_use);
    legalLinks.setValue(legalLinksText);
  }

  private void loadVersionText() {
    StringBuilder versionTextString = new StringBuilder();
    try {
      versionTextString.append(readAppVersion());
      // The case-insensitive check means any environment other than "production", such as
      // "staging", is appended as " - staging".
      if (!context.getString(R.string.environment).equalsIgnoreCase("production")) {
        versionTextString.append(" - ");
        versionTextString.append(context.getString(R.string.environment));
      }
    } catch (PackageManager.NameNotFoundException e) {
      // readAppVersion throws before anything is appended, so the version text is set to "".
      Logger.warning("Exception setting the app version on credits page: " + e.getMessage());
    }

    versionText.setValue(versionTextString.toString());
  }

  public String getCopyright() {
    return copyright.getValue();
  }

  public String getDeviceId() {
    return deviceId.getValue();
  }

  public BitmapDrawable getHeaderLogo() {
    return headerLogo.getValue();
  }

  public String getLegalLinks() {
    return legalLinks.getValue();
  }

}
