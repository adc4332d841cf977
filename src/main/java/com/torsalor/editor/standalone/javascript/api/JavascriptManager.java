package com.torsalor.editor.standalone.javascript.api;

import com.torsalor.editor.standalone.javascript.impl.JavascriptClassPathProvider;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/** Entry point to the folders the user has indexed. */
public final class JavascriptManager {

    private static final JavascriptManager DEFAULT = new JavascriptManager();

    /** Hears about the indexing of each folder. */
    public interface IndexingListener {
        void started(File folder);

        void finished(File folder);

        boolean shouldStop();
    }

    public static JavascriptManager getDefault() {
        return DEFAULT;
    }

    /** The folders the user indexed. */
    public Collection<File> getFolders() {
        JavascriptClassPathProvider provider = JavascriptClassPathProvider.find();
        return provider == null ? Collections.<File>emptyList() : provider.getFiles();
    }
}
