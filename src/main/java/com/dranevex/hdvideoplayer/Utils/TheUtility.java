package com.dranevex.hdvideoplayer.Utils;

public class TheUtility {

    // Bytes as readable text: in 1000s (kB, MB...) when si is true, else in 1024s (KiB, MiB...).
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < 6) {
            value /= unit;
            exp++;
        }
        if (exp == 0)
            return bytes + " B";
        return String.format("%.1f %s%sB", value, (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1), si ? "" : "i");
    }
}
