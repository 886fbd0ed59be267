/*
 * Shows one download-progress notification under id 1, and starts and stops DownloadJobs for issue
 * content. Each showProgress call rebuilds the notification and posts it again under the same id,
 * replacing the previous one. It uses a custom layout: a progress bar below 100, and a completion
 * layout at 100. Tapping the notification starts a resume service through a PendingIntent. cancel
 * and clear remove the notification.
 */
package com.ralsavia.reader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;



import com.ralsavia.android.weinmagazinde.R;

import app.config.DownloadListener;
import app.reader4.ReaderApplication;
import config.DownloadJob;
import reader.ReaderContext;

import com.ralsavia.reader.service.PPResumeAppFromNotificationService;

public class ProgressNotifier {
    private final ReaderContext context;
    private final NotificationManager manager;

    /**
     * Takes the NotificationManager from the application context; the second constructor lets the
     * caller supply one.
     */
    public ProgressNotifier(ReaderContext context) {
        this(context,
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public ProgressNotifier(ReaderContext context, NotificationManager manager) {
        this.context = context;
        this.manager = manager;
    }

    private final String actionName = "PPNotificationManager";
    /**
     * The same channel id is used by the builder and, on Android O and later, to create the
     * channel.
     */
    private final String channelId = "pp_channel_01";
    private final CharSequence channelName = "Channel NEWSLEAF";
    private final int smallIcon = R.drawable.notificationIcon;

    public void cancel() {
        // Id 1 matches the id posted by showProgress.
        manager.cancel(1);
    }

    public void clear() {
        cancel();
    }

    /**
     * Starts the download of one part of an issue (a content stack) into destinationPath; a
     * relative source is fetched from beside baseUri.
     */
    public DownloadJob start(Uri baseUri, Uri source, String destinationPath, DownloadListener listener) {
        Uri target = source;
        if (source.getScheme() == null && baseUri != null && !Uri.EMPTY.equals(baseUri)) {
            String base = baseUri.toString();
            target = Uri.parse(base.substring(0, base.lastIndexOf('/') + 1) + source.toString());
        }
        DownloadJob job = new DownloadJob(source, target, destinationPath);
        if (listener != null) {
            job.addListener(listener);
        }
        job.execute();
        return job;
    }

    /**
     * Stops a download started by start; its listeners are not told.
     */
    public void cancel(DownloadJob job) {
        job.cancel(true);
    }

    public void showProgress(float progress, String msg) {

        String notifyTitle = context.getApplicationContext().getString(R.string.notificationTitle);

        Intent intent = new Intent(actionName);
        intent.setClass(context.getApplicationContext(), PPResumeAppFromNotificationService.class);
        String pnName = context.getApplicationContext().getPackageName();

        intent.setPackage(pnName + ".notificationService");

        PendingIntent pendingIntent;
        // From Android M on, the PendingIntent is created immutable; older versions use
        // FLAG_UPDATE_CURRENT. Request code 0 with the same intent means every call refers to the
        // same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService
                (context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(notifyTitle)
            .setContentText(msg)
            .setWhen(0)
            .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();

        // This runs on every call, but re-creating an existing channel leaves its importance
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews contentView;
        int p = 100;
        // Values at or above 100 show the completion layout. Lower values are truncated; for
        // example, 99.9 becomes 99 and stays in progress.
        if (progress < 100) {
            p = (int) progress;
        }
        if (p == 100) {
            contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notificationComplete);
            contentView.setTextViewText(R.id.notificationTitle, context.getApplicationContext().getString(R.string.notificationCompleteText));
            // Assigning flags replaces the flags the builder set. The completed notification
            // dismisses itself when tapped, while FLAG_NO_CLEAR keeps the progress notification
            // from being cleared by the user.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {

            contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notificationProgress);
            contentView.setProgressBar(R.id.notificationProgressBar, 100, p, false);
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        contentView.setImageViewResource(R.id.notificationImage, ReaderApplication.getNotificationIcon());
        contentView.setTextViewText(R.id.notificationText, msg);
        // The custom view set after build replaces the builder's default content layout; msg
        // appears in both.
        notification.contentView = contentView;
        manager.notify(1, notification);
    }
}
