/* Stand-in for the editor framework's per-root index (gsfret), written from its callers in this project. */
package org.netbeans.modules.gsfret.source.usages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.modules.javascript.editing.IndexedElement;

/** The elements recorded from one root folder, kept in memory and written to the root's segment folder. */
public final class ClassIndexImpl {
    private final File root;
    private final File segment;
    private final Map<String, List<IndexedElement>> byOwner = new LinkedHashMap<String, List<IndexedElement>>();

    ClassIndexImpl(File root, File segment, Iterable<IndexedElement> elements) {
        this.root = root;
        this.segment = segment;
        for (IndexedElement e : elements) {
            List<IndexedElement> list = byOwner.get(e.getOwner());
            if (list == null) {
                list = new ArrayList<IndexedElement>();
                byOwner.put(e.getOwner(), list);
            }
            list.add(e);
        }
    }

    /** The folder in which this root's index is kept. */
    public File getSegment() {
        return segment;
    }

    /** The recorded elements directly inside owner ("" for globals), in source order. */
    public List<IndexedElement> getElements(String owner) {
        List<IndexedElement> list = byOwner.get(owner);
        return list == null ? Collections.<IndexedElement>emptyList() : Collections.unmodifiableList(list);
    }

    File getRoot() {
        return root;
    }
}
