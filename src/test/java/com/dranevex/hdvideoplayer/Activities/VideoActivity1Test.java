/*
 * Drives VideoActivity1 under Robolectric against an in-memory media store. The tests check what
 * it lists, how taps, selection, the info and delete dialogs and the interstitial ad behave, and
 * how byte counts are formatted. Each test writes real files into a temporary folder, registers
 * them through Launch.insert, then starts the activity with start, which also drains the main
 * looper so the list is filled before any assertion. Helpers check rows through the list's
 * multi-choice mode and read back the resulting ActionMode, the row highlight and the played path.
 */
package com.dranevex.hdvideoplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranevex.hdvideoplayer.Launch;
import com.dranevex.hdvideoplayer.Model.Video;
import com.dranevex.hdvideoplayer.R;
import com.dranevex.hdvideoplayer.Utils.TheUtility;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import media.MediaProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivity1Test {

    /**
     * Fresh for each test, so files and paths never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so background loading finishes inside
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Answers the "media" authority that MediaStore.Video.Media.EXTERNAL_CONTENT_URI uses, so
        // the activity and Launch.insert reach the same table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private File video(String path, int size, long duration) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        // Only the byte count matters here: it becomes the row's size, so 2500 zero bytes read as
        // "2.4 KiB".
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(1577934000000L); // 2 January 2020
        // Must come after the write and setLastModified, because insert reads the length and date
        // from the file.
        Launch.insert(file, duration, "1280x720");
        return file;
    }

    private VideoActivity1 start(Intent intent) {
        VideoActivity1 activity = Robolectric.buildActivity(VideoActivity1.class, intent).setup().get();
        // Work posted to the main thread during setup, such as filling the list, runs here.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    private static ActionMode select(ListView listView, int... positions) {
        for (int position : positions)
            listView.setItemChecked(position, true);
        // Checking a row in multi-choice mode starts an ActionMode that ListView keeps in a
        // private field, which is read here by reflection.
        return ReflectionHelpers.getField(listView, "mChoiceActionMode");
    }

    private static boolean highlighted(ListView listView, int position) {
        // A fresh row is built from the adapter each time, so this reads the adapter's current
        // selection rather than a cached view.
        return ((ColorDrawable) listView.getAdapter().getView(position, null, listView).getBackground()).getColor() != Color.TRANSPARENT;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Taps a row and gives the path that the started player plays.
    private static String play(VideoActivity1 activity, int position) {
        list(activity).performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent the activity started is run as VideoPlayActivity, which must have begun
        // playback for the returned path to count.
        VideoView videoView = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get().findViewById(R.id.video_view);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        return shadowOf(videoView).getVideoPath();
    }

    @Test
    public void listsAllVideosWithTitleAndDuration() throws IOException {
        // 65,000 ms shows as "1:05". The file in sub still counts because all videos are listed.
        video("a.mp4", 10, 65_000);
        video("sub/b.mp4", 10, 0);
        VideoActivity1 activity = start(null);
        assertEquals("All Videos", activity.getTitle().toString());
        assertEquals(2, list(activity).getCount());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("a", text(row.findViewById(R.id.video_title)));
        assertEquals("1:05", text(row.findViewById(R.id.video_duration)));
    }

    @Test
    public void folderListsOnlyVideosDirectlyInIt() throws IOException {
        File own = video("f/a.mp4", 10, 0);
        video("f/sub/b.mp4", 10, 0);
        video("f2/c.mp4", 10, 0);
        // Only f/a.mp4 sits directly in f, so f/sub/b.mp4 and f2/c.mp4 are left out, and the extra
        // name becomes the title.
        VideoActivity1 activity = start(new Intent().putExtra("path", own.getParent()).putExtra("name", "f"));
        assertEquals("f", activity.getTitle().toString());
        assertEquals(1, list(activity).getCount());
        assertEquals(own.getPath(), ((Video) list(activity).getItemAtPosition(0)).getData());

        File empty = folder.newFolder("empty");
        // A folder with no videos lists zero rows.
        assertEquals(0, list(start(new Intent().putExtra("path", empty.getPath()).putExtra("name", "empty"))).getCount());
    }

    @Test
    public void backFinishes() {
        VideoActivity1 activity = start(null);
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapPlaysTheTappedVideo() throws IOException {
        video("a.mp4", 10, 0);
        File second = video("b.mp4", 10, 0);
        assertEquals(second.getPath(), play(start(null), 1));
    }

    @Test
    public void tapWithoutWriteSettingsAsksForIt() throws IOException {
        video("a.mp4", 10, 0);
        VideoActivity1 activity = start(null);
        // Denies the write-settings app op so that the tap takes the permission path instead of
        // playing.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        list(activity).performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.dranevex.hdvideoplayer", intent.getDataString());

        // Coming back from the settings screen without granting gives a second, different toast.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionHighlightsRowsAndCountsThem() throws IOException {
        video("a.mp4", 10, 0);
        video("b.mp4", 10, 0);
        ListView listView = list(start(null));
        // Two checked rows give "2 selected". Unchecking one updates both the count and that row's
        // highlight.
        ActionMode mode = select(listView, 0, 1);
        assertEquals("2 selected", mode.getTitle().toString());
        assertTrue(highlighted(listView, 0) && highlighted(listView, 1));

        listView.setItemChecked(1, false);
        assertEquals("1 selected", mode.getTitle().toString());
        assertFalse(highlighted(listView, 1));

        // Ending the mode clears every highlight, not just the last one.
        mode.finish();
        assertFalse(highlighted(listView, 0));
    }

    @Test
    public void infoOnOneShowsItsDetails() throws IOException {
        // 2500 bytes is 2.44 KiB, shown as "2.4 KiB", and 3,725,000 ms shows as "1:02:05". The
        // mime type comes from the .mp4 name.
        File file = video("a.mp4", 2500, 3_725_000);
        select(list(start(null)), 0).getMenu().performIdentifierAction(R.id.info, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a", text(dialog.findViewById(R.id.video_title)));
        assertEquals("a.mp4", text(dialog.findViewById(R.id.video_name)));
        assertEquals(file.getPath(), text(dialog.findViewById(R.id.video_path)));
        // Only the year is checked, because DateFormat output follows the default locale and time
        // zone.
        assertTrue(text(dialog.findViewById(R.id.video_date_added)).contains("2020"));
        assertEquals("video/mp4", text(dialog.findViewById(R.id.video_mime)));
        assertEquals("1280x720", text(dialog.findViewById(R.id.video_resolution)));
        assertEquals("1:02:05", text(dialog.findViewById(R.id.video_duration)));
        assertEquals("2.4 KiB", text(dialog.findViewById(R.id.video_size)));

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoOnSeveralShowsCountAndTotalSize() throws IOException {
        video("a.mp4", 1000, 0);
        video("b.mp4", 2500, 0);
        select(list(start(null)), 0, 1).getMenu().performIdentifierAction(R.id.info, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", text(dialog.findViewById(R.id.total_selected)));
        // 1000 + 2500 = 3500 bytes, and 3500 / 1024 = 3.42, shown as "3.4 KiB".
        assertEquals("3.4 KiB", text(dialog.findViewById(R.id.video_size)));
    }

    @Test
    public void deleteRemovesFileAndEntryOnlyOnOk() throws IOException {
        File first = video("a.mp4", 10, 0);
        video("b.mp4", 10, 0);
        File third = video("c.mp4", 10, 0);
        VideoActivity1 activity = start(null);
        ActionMode mode = select(list(activity), 0);

        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_video), text(dialog.findViewById(R.id.title_text)));
        assertEquals(activity.getString(R.string.this_will_delete_video), text(dialog.findViewById(R.id.message)));
        // Cancel closes the dialog and leaves the file in place.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.exists());

        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(3, list(activity).getAdapter().getCount()); // the rows change only on the UI thread
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // Both the file and its media-store row are gone, leaving b and c.
        assertEquals(2, activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, list(activity).getCount());
        // With a removed, position 1 now holds c, so taps follow the updated list.
        assertEquals(third.getPath(), play(activity, 1));
    }

    @Test
    public void adIsBuiltWithItsUnitIdAndReloadedAfterClosing() {
        VideoActivity1 activity = start(null);
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAdMob");
        assertEquals(activity.getString(R.string.interstitial_full_screen), ad.getAdUnitId());
        assertTrue(ad.isLoaded());
        // show clears the loaded flag and calls onAdClosed, so isLoaded being true afterwards
        // means the activity loaded a new ad on closing.
        ad.show();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void byteCountUsesTheLargestUnitThatFits() {
        // Below one unit no division happens, and the raw count is printed.
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", TheUtility.humanReadableByteCount(1024, false));
        assertEquals("1.0 MB", TheUtility.humanReadableByteCount(1_000_000, true));
        // 1,572,864 / 1024 / 1024 = 1.5 after two divisions, so the unit is M with the binary "i".
        assertEquals("1.5 MiB", TheUtility.humanReadableByteCount(1_572_864, false));
    }
}
