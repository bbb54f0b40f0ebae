/*
 * Holds one media-store video row and turns its raw numbers into display text: seconds since the
 * epoch into a date, milliseconds into m:ss or h:mm:ss, and bytes into binary units. It is
 * Serializable so a list of these objects can travel in a bundle to the player.
 */
package com.dranevex.hdvideoplayer.Model;

import com.dranevex.hdvideoplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class Video implements Serializable {

    private long id, dateAdded, duration, size;
    private String title, name, data, mime, resolution;

    public Video(long id, String title, String name, String data, long dateAdded, String mime, String resolution, long duration, long size) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    // The media store keeps the date added in seconds.
    public String getDateAdded() {
        // Seconds become milliseconds for Date, and the text follows the default locale and time
        // zone.
        return DateFormat.getDateTimeInstance().format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    // The media store keeps the duration in milliseconds: m:ss, or h:mm:ss from one hour.
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // Uses base 1024, so 2500 bytes reads "2.4 KiB".
        return TheUtility.humanReadableByteCount(size, false);
    }
}
