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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.reader2.ReaderPagerAdapter;

/**
 * Job 25: a link of an hpub page to a video of the issue on the device plays it in the full-screen
 * video player. No screen of the app shows hpub pages (it has no hpub reader that makes the pager),
 * so the page is made as the reader's pager makes it and shown over the home screen the app opened;
 * its web view follows the link as on a tap, through the client the page installed.
 */
public class VideoPlayerTest extends AppTest {

    private ShadowMediaPlayer player;

    @Test
    public void pageLinkToIssueVideoPlaysIt() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        File issue = new File(home.getFilesDir(), "hpub/wein-2024-01");
        write(new File(issue, "page1.html"), "<a href=\"media/clip.mp4\">Film</a>");
        write(new File(issue, "page2.html"), "<p>2</p>");
        File clip = write(new File(issue, "media/clip.mp4"), "\0\0\0\30ftypmp42");
        BookJson book = new BookJson().setData(write(new File(issue, "book.json"),
                "{\"contents\": [\"page1.html\", \"page2.html\"]}"));
        Fragment page = new ReaderPagerAdapter("wein-2024-01", "2024-01", home.getSupportFragmentManager(),
                book, "file://" + issue.getPath() + "/", null).getItem(0);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        HpubSinglePageWebView web = HomeViews.view(page.getView(), HpubSinglePageWebView.class, v -> true);
        WebViewClient client = shadowOf(web).getWebViewClient();

        String missing = "file://" + issue.getPath() + "/media/other.mp4";
        assertFalse("a video not on the device is left to the web view", client.shouldOverrideUrlLoading(web, missing));
        String link = "file://" + clip.getPath();
        // the device can decode the clip (Robolectric's player plays only sources it is told of)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        assertTrue(client.shouldOverrideUrlLoading(web, link));

        Activity video = follow(home, a -> a instanceof PPFolioVideoPlayerActivity, 5000);
        assertTrue(video instanceof PPFolioVideoPlayerActivity);
        assertEquals(Uri.parse(link), video.getIntent().getData());
        SurfaceView surface = video.findViewById(R.id.videoSurfaceView);
        assertNotNull("the player's layout is shown", surface);
        assertNotNull(player);
        assertEquals(DataSource.toDataSource(link), player.getDataSource());

        // the surface comes up: the video is prepared and plays, its progress bar goes
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        follow(video, a -> player.getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, video.findViewById(R.id.videoProgressBar).getVisibility());
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }
}
