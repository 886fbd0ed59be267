/*
 * Opens the hpub issue at page3.html, takes the WebViewClient the page installed, and calls its
 * shouldOverrideUrlLoading directly with file links, as a tapped link would reach it. A link to a
 * video missing from the issue's folder is left to the web view. A link to the issue's own clip is
 * taken over and starts the video player. Before that call, Robolectric's media player is told of
 * the clip and hooked; the fake surface's callbacks are then fired by hand so the player prepares
 * and starts.
 */
package com.ralsavia.reader.activity.folioreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebViewClient;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderTest;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * A link of an hpub page to a video of the issue on the device plays it in the full-screen
 * video player. The free hpub issue is opened at its last page, whose link leads to the issue's
 * video; its web view follows the link as on a tap, through the client the page installed.
 */
public class VideoPlayerTest extends AppTest {

    /**
     * Filled by the create listener with the shadow of the player the video screen creates.
     */
    private ShadowMediaPlayer player;

    @Test
    public void pageLinkToIssueVideoPlaysIt() throws Exception {
        // HpubReaderTest.page gives null until the reader holds page3.html's web view, so the
        // launch is followed until it returns one.
        Activity reader = follow(launch("ralsavia://read/genuss/2024-1/3"), a -> HpubReaderTest.page(a, "page3.html") != null, 30000);
        HpubSinglePageWebView web = HpubReaderTest.page(reader, "page3.html");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The issue's folder is the parent of the page file the web view loaded, and the clip's
        // path is built inside it.
        File issue = new File(Uri.parse(web.getUrl()).getPath()).getParentFile();
        File clip = new File(issue, "media/clip.mp4");
        assertTrue("the issue's video came with its package", clip.exists());

        // other.mp4 sits in the same folder but is absent, so whether the file exists is the only
        // difference from the link that plays.
        String missing = "file://" + issue.getPath() + "/media/other.mp4";
        assertFalse("a video not on the device is left to the web view", client.shouldOverrideUrlLoading(web, missing));
        String link = "file://" + clip.getPath();
        // the device can decode the clip (Robolectric's player plays only sources it is told of)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // True means the client handled the link itself instead of the web view; the player
        // activity it starts is awaited next.
        assertTrue(client.shouldOverrideUrlLoading(web, link));

        Activity video = follow(reader, a -> a instanceof PPFolioVideoPlayerActivity, 10000);
        assertTrue(video instanceof PPFolioVideoPlayerActivity);
        // The clip's file link reaches the player as the intent's data.
        assertEquals(Uri.parse(link), video.getIntent().getData());
        SurfaceView surface = video.findViewById(R.id.videoSurfaceView);
        assertNotNull("the player's layout is shown", surface);
        // The player already exists with the clip as its source, while the surface, and so the
        // playback, is still to come.
        assertNotNull(player);
        assertEquals(DataSource.toDataSource(link), player.getDataSource());

        // the surface comes up: the video is prepared and plays, its progress bar goes
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric makes no real surface, so every registered callback is told of its creation
        // by hand, as a device would do when the view is shown.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        follow(video, a -> player.getState() == ShadowMediaPlayer.State.STARTED, 10000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, video.findViewById(R.id.videoProgressBar).getVisibility());
    }
}
