/*
 * Reads video rows from the external media store into Video objects, either all of them or only
 * those whose file's parent folder equals a given folder. It also deletes videos from both disk
 * and the store. Both fetch methods share one query with no selection or sort order, and the
 * folder filter runs in Java on each row's path.
 */
package com.dranevex.hdvideoplayer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dranevex.hdvideoplayer.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoandFoldersUtility {

    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};

    private Context context;

    public VideoandFoldersUtility(Context context) {
        this.context = context;
    }

    public ArrayList<Video> fetchAllVideos() {
        return fetchVideos(null);
    }

    // Only the videos whose file lies directly in path, not in its sub-folders.
    public ArrayList<Video> fetchVideosByFolder(String path) {
        return fetchVideos(new File(path));
    }

    private ArrayList<Video> fetchVideos(File folder) {
        ArrayList<Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        // No cursor yields an empty list rather than null.
        if (cursor == null)
            return videos;
        while (cursor.moveToNext()) {
            // Column indexes follow PROJECTION order (3 is DATA), so reordering PROJECTION means
            // renumbering every cursor read here.
            String data = cursor.getString(3);
            // A null folder accepts every row. Otherwise f/a.mp4 matches folder f, while
            // f/sub/b.mp4 does not, because its parent is f/sub.
            if (folder == null || folder.equals(new File(data).getParentFile())) {
                videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), data, cursor.getLong(4),
                        cursor.getString(5), cursor.getString(6), cursor.getLong(7), cursor.getLong(8)));
            }
        }
        cursor.close();
        return videos;
    }

    // Deletes each video's file and its media-store entry.
    public void deleteVideos(List<Video> videos) {
        for (Video video : videos) {
            new File(video.getData()).delete();
            // The row is matched by _ID through a bound argument and is removed whatever
            // File.delete returned.
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(video.getId())});
        }
    }
}
