/* Stand-in for the editor's versioning utilities, written from its callers in this project. */
package org.netbeans.modules.versioning;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Versioning helpers. */
public final class Utils {
    private static File tempFolder;

    /** A temporary folder of this run, created on the first call. */
    public static synchronized File getTempFolder() {
        if (tempFolder == null) {
            try {
                tempFolder = Files.createTempDirectory("vcs-").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            tempFolder.deleteOnExit();
        }
        return tempFolder;
    }
}
