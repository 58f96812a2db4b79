package com.tapjoy;

import java.io.File;

// Stand-in for the Tapjoy SDK type the in-tree fragments miss (the SDK cannot be had here): deletes a file, or a directory with all it holds.
public class StateLoaded {
    private StateLoaded() {
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
