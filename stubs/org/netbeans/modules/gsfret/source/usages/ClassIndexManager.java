/* Stand-in for the editor framework's index registry (gsfret), written from its callers in this project. */
package org.netbeans.modules.gsfret.source.usages;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.modules.gsf.Language;

/** The indexes of the indexed root folders of one language. */
public final class ClassIndexManager {
    private static final Map<Language, ClassIndexManager> MANAGERS = new HashMap<Language, ClassIndexManager>();

    private final Map<File, ClassIndexImpl> indexes = new HashMap<File, ClassIndexImpl>();

    private ClassIndexManager() {
    }

    public static ClassIndexManager get(Language language) {
        synchronized (MANAGERS) {
            ClassIndexManager manager = MANAGERS.get(language);
            if (manager == null) {
                manager = new ClassIndexManager();
                MANAGERS.put(language, manager);
            }
            return manager;
        }
    }

    /** The index of an indexed root folder, or null. */
    public synchronized ClassIndexImpl getUsagesQuery(URL root) {
        File key = toFile(root);
        return key == null ? null : indexes.get(key);
    }

    /** Forgets the index of the root; its segment folder is left to the caller. */
    synchronized void removeRoot(URL root) throws IOException {
        File key = toFile(root);
        if (key != null) {
            indexes.remove(key);
        }
    }

    synchronized void addRoot(ClassIndexImpl index) {
        indexes.put(index.getRoot(), index);
    }

    /** The canonical folder of a file: URL (File.toURI().toURL() or FileObject.toURL() forms), or null. */
    static File toFile(URL url) {
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return canonical(new File(url.toURI()));
        } catch (Exception e) {
            return null;
        }
    }

    static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
