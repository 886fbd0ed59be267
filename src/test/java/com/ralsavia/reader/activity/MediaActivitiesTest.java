package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.cache.ImageCache;
import app.reader4.ReaderApplication;

/**
 * Job 25: the media screens a link of an issue page opens. No screen of the app starts them (the
 * hpub reader whose pages link to them is not part of it), so each is started from the screen the
 * app shows with the intent such a link hands it.
 */
public class MediaActivitiesTest extends ReaderTest {

    private ShadowMediaPlayer player;

    @Test
    public void galleryOfTheIssueShowsItsPicturesInTheOrderOfItsPost() throws Exception {
        Activity reader = openReader("ralsavia://read/wein/2024-01/1", 1);
        PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
        // a page link whose OR names the gallery's folder, as the issue's metadata gives it
        String link = server.getUrl() + "/web/gallery.html?publicationId=wein&issueId=2024-01";
        issue.putAttribute("gallery-7", link);
        File folder = new File(ImageCache.getInstance().getBitmapPath(issue, "gallery-7"));
        picture(new File(folder, "res/photo-11.png"));
        picture(new File(folder, "res/photo-12.png"));
        Files.write(new File(folder, "gallery.json").toPath(), ("{\"post\":{\"attachments\":["
                + "{\"id\":\"12\",\"title\":\"Lese\",\"description\":\"Im Herbst\"},"
                + "{\"id\":\"11\",\"title\":\"Keller\",\"description\":\"Im Fass\"}]}}").getBytes(StandardCharsets.UTF_8));

        Activity shown = open(reader, PPGalleryActivity.class, link, new Intent().putExtra("original_url", link));
        Gallery gallery = shown.findViewById(R.id.gallery);
        assertEquals(2, gallery.getCount());
        assertEquals("photo-12.png", ((File) gallery.getItemAtPosition(0)).getName());
        assertEquals("photo-11.png", ((File) gallery.getItemAtPosition(1)).getName());
        assertEquals("Lese", ((TextView) shown.findViewById(R.id.galleryTitle)).getText().toString());
        assertEquals("Im Herbst", ((TextView) shown.findViewById(R.id.galleryDescription)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.galleryProgress).getVisibility());
        assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());

        gallery.setSelection(1);
        follow(shown, a -> "Keller".contentEquals(((TextView) a.findViewById(R.id.galleryTitle)).getText()), 3000);
        assertEquals("Im Fass", ((TextView) shown.findViewById(R.id.galleryDescription)).getText().toString());
    }

    @Test
    public void imageGalleryPageShowsTheImagesOfItsData() throws Exception {
        Activity home = launch(null);
        Activity shown = open(home, PPImageGalleryActivity.class, server.getUrl() + "/web/galleries/json.html", new Intent());
        Gallery gallery = shown.findViewById(R.id.imageGallery);
        follow(shown, a -> gallery.getSelectedView() != null
                && ((ImageView) gallery.getSelectedView()).getDrawable() != null, 10000);
        assertEquals(2, gallery.getCount());
        assertEquals(server.getUrl() + "/files/images/gallery-weinberge.png", gallery.getItemAtPosition(0));
        assertEquals(server.getUrl() + "/files/images/gallery-keller.png", gallery.getItemAtPosition(1));
        assertNotNull("the first image is shown", ((ImageView) gallery.getSelectedView()).getDrawable());
    }

    @Test
    public void audioLinkPlaysTheTrackWithItsTimeShown() throws Exception {
        Activity home = launch(null);
        String link = server.getUrl() + "/files/audio/interview.mp3";
        // the device can play the stream (Robolectric's player plays only sources it is told of)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(95000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);

        Activity shown = open(home, PPAudioPlayerActivity.class, link, new Intent());
        follow(shown, a -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(DataSource.toDataSource(link), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.audioContentView).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.progressBar).getVisibility());
        TextView position = shown.findViewById(R.id.textCurrentPosition);
        assertTrue(position.getText().toString().startsWith("00:0"));
        assertTrue("the position is shown", position.getHeight() > 0);
        assertEquals("01:35", ((TextView) shown.findViewById(R.id.textDuration)).getText().toString());

        shown.findViewById(R.id.playPauseButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    /** Starts the activity from the screen shown, with the link as its data, as the link would. */
    private Activity open(Activity from, Class<? extends Activity> type, String link, Intent intent) throws Exception {
        from.startActivity(intent.setClass(from, type).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)));
        Activity shown = follow(from, type::isInstance, 5000);
        assertTrue(type.isInstance(shown));
        return shown;
    }

    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
