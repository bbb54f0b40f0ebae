/*
 * Fills the media store from real files and prints what VideoActivity1 shows for them. insert is
 * also how the tests add a video row. It takes the title, name, path, size, date and mime type
 * from the file, and only the duration and resolution from the caller.
 */
package com.dranevex.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranevex.hdvideoplayer.Activities.VideoActivity1;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

import media.MediaProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// The start, not a test: runs VideoActivity1 in Robolectric, its host here, over the files under
// -Dvideos (with extras from -Dpath and -Dname when given), and prints its title and rows.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    // Adds a file to the media store as a device's media scanner would.
    public static void insert(File file, long duration, String resolution) {
        ContentValues values = new ContentValues();
        // Drops only the last extension: "clip.v2.mp4" gives "clip.v2", and a name without a dot
        // stays whole.
        values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // Stored in seconds, which Video.getDateAdded multiplies back by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        values.put(MediaStore.Video.Media.DURATION, duration);
        // Goes through the application's content resolver, so the "media" provider must already be
        // registered, as run and the test setUp do first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void run() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Sorting the paths fixes the insertion order from run to run.
        Files.walk(Paths.get(System.getProperty("videos"))).filter(Files::isRegularFile).sorted()
                .forEach(file -> insert(file.toFile(), 0, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity1.class);
        if (System.getProperty("path") != null)
            intent.putExtra("path", System.getProperty("path")).putExtra("name", System.getProperty("name"));
        VideoActivity1 activity = Robolectric.buildActivity(VideoActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(activity.getTitle());
        ListView listView = activity.findViewById(R.id.listview);
        // Each row is built fresh from the adapter, with no recycled view.
        for (int i = 0; i < listView.getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            System.out.println(((TextView) row.findViewById(R.id.video_title)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.video_duration)).getText());
        }
    }
}
