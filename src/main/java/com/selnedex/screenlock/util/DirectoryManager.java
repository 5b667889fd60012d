/*
 * Lazily creates one shared DirectoryManager and builds named subfolders under a caller-given
 * root, creating them on demand.
 */
package com.selnedex.screenlock.util;

import java.io.File;

public class DirectoryManager {

    public enum FolderType {
        Cache, FrameImages,
    }

    private static DirectoryManager instance;

    private DirectoryManager() {

    }

    public File ensureDirectory(String mainFolder, FolderType fType) {
        // The path is the root, a separator and the enum constant name, e.g. root "/data" with
        // FrameImages gives "/data/FrameImages".
        File folder = new File(mainFolder + File.separator + fType.name());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }


    public static DirectoryManager getInstance() {
        if (instance == null) {
            instance = new DirectoryManager();
        }

        return instance;
    }
}
