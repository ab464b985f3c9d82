/*
 * Turns a byte count into a readable size in B, KB, MB or GB, using steps of 1024 and two
 * decimals.
 */
package com.daltedor.systemyc.yueba.util;

import java.util.Locale;

/**
 * 工具方法
 */
public class Tools {
    /**
     * 文件大小，如 512 B、1.50 KB、2.25 MB
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            // Locale.US keeps the decimal mark a dot. For example, 1536 bytes gives 1536 / 1024.0
            // = 1.5, printed as "1.50 KB".
            return String.format(Locale.US, "%.2f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024));
        } else {
            return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024 * 1024));
        }
    }
}
