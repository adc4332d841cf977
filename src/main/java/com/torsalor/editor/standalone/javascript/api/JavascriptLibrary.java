package com.torsalor.editor.standalone.javascript.api;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * A library of JavaScript folders contributed by another module, registered in the default Lookup.
 * A document sees the library's folders when one of its custom document properties reads true.
 */
public interface JavascriptLibrary {

    /** Passed to getResources when the resources may be prepared in the background. */
    boolean SPAWN = true;

    /** The library's folders. */
    List<File> getResources(boolean spawn);

    /** The document property names that switch the library on for a document. */
    Collection<String> getCustomDocumentProperties();

    /** Fires "resources" with the new List of folders as the new value. */
    void addPropertyChangeListener(PropertyChangeListener listener);
}
