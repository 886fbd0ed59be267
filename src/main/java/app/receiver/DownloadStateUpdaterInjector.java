/*
 * Static setters that write DownloadStateUpdater's package-private collaborators into a given
 * instance; a refresh reads all three, so each must be set before refreshStatuses runs.
 */
package app.receiver;

import app.config2.AppConfiguration;

public final class DownloadStateUpdaterInjector {
  public static void setArchiveIssueReceiver(DownloadStateUpdater instance,
      ArchiveIssueReceiver archiveIssueReceiver) {
    instance.archiveIssueReceiver = archiveIssueReceiver;
  }

  public static void setAppConfiguration(DownloadStateUpdater instance,
      AppConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }

  public static void setBillingStateReceiver(DownloadStateUpdater instance,
      BillingStateReceiver billingStateReceiver) {
    instance.billingStateReceiver = billingStateReceiver;
  }
}
