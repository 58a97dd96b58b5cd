package com.pelbedex.statusdownloader.other;

public class Constants {
    public static int EXIT_APP_VALUE;
    /**
     * The folder under external storage that saved statuses are copied into.
     */
    public static final String SAVED_FOLDER = "StatusDownloader";
}
