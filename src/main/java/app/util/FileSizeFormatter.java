/*
 * Sums the bytes of a file or of a whole directory tree by recursing through listFiles, then
 * renders a byte count as KB, MB or GB text. calculateSize and formatSize are independent; callers
 * usually pass the first's result to the second.
 */
package app.util;

import java.io.File;
import java.util.Locale;

/**
 * 文件大小计算与显示，如 "0KB"、"512KB"、"1.25MB"
 */
public class FileSizeFormatter {

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long calculateSize(String path) {
        return calculateSize(new File(path));
    }

    private static long calculateSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for plain files and for directories it cannot list. In that case, a
        // regular file counts its length and anything else counts 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += calculateSize(child);
        }
        return total;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            // Integer division truncates, so 1536 bytes shows as "1KB" and anything under 1024
            // bytes shows as "0KB".
            return bytes / 1024 + "KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            // Locale.US keeps the dot as the decimal separator. For example, 1310720 bytes /
            // 1048576 = 1.25, which gives "1.25MB".
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024 * 1024));
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }
}
