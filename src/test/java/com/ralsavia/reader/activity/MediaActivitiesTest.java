/*
 * Opens the wine issue's page 3 in the PDF reader and, for each of three media links on it, taps
 * the link's box on the page and checks the screen that opens: the packaged gallery, the image
 * gallery loaded from the server, and the audio player. The shared tap helper first closes the
 * interstitial ad the reader starts. It then finds the page annotation whose media URL matches,
 * sends a down and an up event at the centre of its bounds through the reader's window, and waits
 * for an activity of the wanted class among the started ones. The audio test hooks Robolectric's
 * media player before the tap, so the player the screen creates is caught in a field.
 */
package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.cache.ImageCache;
import app.issue.cache.PageAnnotation;
import app.reader4.ReaderApplication;
import pageview.PageView;

/**
 * The media screens a link of an issue page opens. Page 3 of the free issue 01/2024 links
 * to a gallery, an image gallery and an audio track (the stand-in's issue data); a finger on the
 * link in the reader opens each one's screen.
 */
public class MediaActivitiesTest extends ReaderTest {

    /**
     * Set by the create listener in the audio test; the wait there polls it, so it stays null
     * until the audio screen makes its player.
     */
    private ShadowMediaPlayer player;

    @Test
    public void galleryOfTheIssueShowsItsPicturesInTheOrderOfItsPost() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
        // the gallery's package (the link's OR), downloaded with the issue and unpacked where the
        // gallery looks for its pictures
        File folder = new File(ImageCache.getInstance().getBitmapPath(issue, server.getUrl() + "/files/media/gallery-post.zip"));
        // The count and name checks below need both the gallery's data file and its second picture
        // on disk, so the tap waits until both exist in the folder the gallery reads.
        follow(reader, a -> new File(folder, "gallery.json").exists() && new File(folder, "res/gallery-keller-2.png").exists(), 10000);

        Activity shown = tap(reader, server.getUrl() + "/web/pubsgallery-post.php", PPGalleryActivity.class);
        Gallery gallery = shown.findViewById(R.id.gallery);
        // Sorted by name, gallery-keller-2 would come before gallery-weinberge-1, so finding
        // weinberge at position 0 shows the items follow the post's order, not a sorted listing.
        assertEquals(2, gallery.getCount());
        assertEquals("gallery-weinberge-1.png", ((File) gallery.getItemAtPosition(0)).getName());
        assertEquals("gallery-keller-2.png", ((File) gallery.getItemAtPosition(1)).getName());
        // Title and description belong to the selected item, which is still the first picture
        // here.
        assertEquals("Weinberge", shown((TextView) shown.findViewById(R.id.galleryTitle)).getText().toString());
        assertEquals("Galerie 1", shown((TextView) shown.findViewById(R.id.galleryDescription)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.galleryProgress).getVisibility());
        assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());

        // Selecting position 1 must switch title and description to the second picture's; the
        // title is polled, so the check does not depend on the text changing within setSelection.
        gallery.setSelection(1);
        follow(shown, a -> "Keller".contentEquals(((TextView) a.findViewById(R.id.galleryTitle)).getText()), 10000);
        assertEquals("Galerie 2", ((TextView) shown.findViewById(R.id.galleryDescription)).getText().toString());
    }

    @Test
    public void imageGalleryPageShowsTheImagesOfItsData() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        Activity shown = tap(reader, server.getUrl() + "/web/galleries/json.html", PPImageGalleryActivity.class);
        Gallery gallery = shown.findViewById(R.id.imageGallery);
        // This gallery loads its pictures from the server, so nothing is checked until the
        // selected cell's image holds a drawable.
        follow(shown, a -> gallery.getSelectedView() != null
                && ((ImageView) gallery.getSelectedView()).getDrawable() != null, 10000);
        assertEquals(2, gallery.getCount());
        // Unlike the packaged gallery, whose items are files, this one's items are the images' URL
        // strings, in the data's order.
        assertEquals(server.getUrl() + "/files/images/gallery-weinberge.png", gallery.getItemAtPosition(0));
        assertEquals(server.getUrl() + "/files/images/gallery-keller.png", gallery.getItemAtPosition(1));
        assertNotNull("the first image is shown", ((ImageView) gallery.getSelectedView()).getDrawable());
    }

    @Test
    public void audioLinkPlaysTheTrackWithItsTimeShown() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        String link = server.getUrl() + "/files/audio/interview.mp3";
        // the device can play the stream (Robolectric's player plays only sources it is told of)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(95000, 0));
        // The listener runs for each player created; the field keeps the shadow of the last one,
        // which is the player the audio screen makes.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);

        Activity shown = tap(reader, link, PPAudioPlayerActivity.class);
        follow(shown, a -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED, 10000);
        assertEquals(DataSource.toDataSource(link), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.audioContentView).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.progressBar).getVisibility());
        TextView position = shown.findViewById(R.id.textCurrentPosition);
        // Playback has only just started, so only the leading 00:0 of the position is fixed.
        assertTrue(position.getText().toString().startsWith("00:0"));
        shown(position);
        // The duration comes from the 95000 ms given to MediaInfo: 95 s is 1 min 35 s, shown as
        // 01:35.
        assertEquals("01:35", ((TextView) shown.findViewById(R.id.textDuration)).getText().toString());

        // The play/pause button pauses the playing track, and the state is read straight after the
        // click.
        tap(shown.findViewById(R.id.playPauseButton));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    /** A finger on the page's link to the url, and off again, in the reader's window. */
    private Activity tap(PPPdfReaderActivity reader, String url, Class<? extends Activity> type) throws Exception {
        // the interstitial the reader shows as it opens an issue comes first: the user closes it with its button
        follow(reader, a -> started.stream().anyMatch(PPInterstitialAdActivity.class::isInstance), 10000);
        // Every interstitial found is closed through its own button before the page is touched.
        started.stream().filter(PPInterstitialAdActivity.class::isInstance).forEach(ad -> tap(ad.findViewById(R.id.adCloseButton)));
        PageView page = ((PPReaderView) reader.findViewById(R.id.readerView)).getPageView(2);
        Rect box = null;
        // The loop keeps the bounds of the last annotation whose media URL equals the url; if none
        // matches, box stays null and the centre lookup below throws, failing the test.
        for (PageAnnotation annotation : page.getAnnotations()) {
            box = url.equals(annotation.getMediaUrl()) ? page.annotationBounds(annotation) : box;
        }
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The page's location in the window is added to the annotation bounds to give the window
        // coordinates the decor view's dispatch expects.
        float x = at[0] + box.exactCenterX(), y = at[1] + box.exactCenterY();
        View window = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time t and comes 50 ms later at the same spot, so the two
        // form one short press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        follow(reader, a -> started.stream().anyMatch(type::isInstance), 10000);
        // The first started activity of the type is returned; the assertion fails the test when
        // the wait ended without one.
        Activity shown = started.stream().filter(type::isInstance).findFirst().orElse(null);
        assertTrue(type.isInstance(shown));
        return shown;
    }
}
