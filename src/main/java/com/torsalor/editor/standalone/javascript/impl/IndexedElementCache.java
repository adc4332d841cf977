/*
 * Memoizes JsIndex lookups by fully qualified name prefix. refresh installs the index to use and
 * clears the cache when the registered folders or the last focused editor component differ from
 * the previous refresh. getElements answers from the cache for a key seen before; otherwise it
 * queries the index, stores the result and adds the time spent to lookupMillis. refresh must run
 * before getElements so that an index is set.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.api.JavascriptManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.text.JTextComponent;

import org.netbeans.api.editor.EditorRegistry;
import org.netbeans.modules.gsf.api.NameKind;
import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.JsIndex;

/** Caches indexed elements looked up by fully qualified name. */
public class IndexedElementCache {
    
static {
    IndexedElementCache.class.getName();
}

/**
 * Milliseconds spent in index lookups since the last refresh.
 */
private long lookupMillis = 0;
private JsIndex index;
private List<File> folders = new ArrayList<File>();
private JTextComponent component = null;
private HashMap<String, Set<IndexedElement>> cache = new HashMap<String, Set<IndexedElement>>();

@Deprecated
public final JTextComponent getComponent() {
    return component;
}

public final Set<IndexedElement> getElements(String key) {
    boolean hasWildcards = key.contains("{");
    // With hasWildcards forced to true, the lookup runs only for keys not yet cached, whether or
    // not they contain "{".
    hasWildcards = true;
    if (!cache.containsKey(key) || !hasWildcards) {
        long start = System.currentTimeMillis();
        // Every key is looked up with the PREFIX kind across ALL_SCOPE.
        cache.put(key, index.getElementsByFqn(key, NameKind.PREFIX, JsIndex.ALL_SCOPE, null));
        lookupMillis += System.currentTimeMillis() - start;
    }
    return cache.get(key);
}

public final void refresh(JsIndex index) {
    // The index is replaced on every call even when the cache is kept, so kept entries come from
    // an earlier index.
    this.index = index;
    lookupMillis = 0;
    Collection<File> newFolders = JavascriptManager.getDefault().getFolders();
    JTextComponent focused = EditorRegistry.lastFocusedComponent();
    // Example: going from folders [a, b] to [b, a] keeps the cache, while [a] to [a, c] or a
    // change of focused editor clears it.
    if (!folders.containsAll(newFolders) || folders.size() != newFolders.size() || focused != component) {
        this.component = focused;
        folders.clear();
        folders.addAll(newFolders);
        cache.clear();
    }
}

}
