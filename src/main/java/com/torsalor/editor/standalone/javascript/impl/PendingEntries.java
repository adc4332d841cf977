/*
 * Collects (descriptor, name) entries in insertion order, skipping any entry equal to one already
 * held, with a parallel list of removeAfter flags kept index-aligned with the entries. An entry
 * added with removeAfter set is replaced by the next distinct entry added.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates unique (descriptor, name) entries.
 */
public final class PendingEntries {

    private List<Pair<Value, String>> entries = new ArrayList<Pair<Value, String>>();
    private List<Boolean> removeAfterFlags = new ArrayList<Boolean>();
    
    public final void add(Value descriptor, String name, boolean removeAfter) {
        Pair<Value, String> entry = new Pair<Value, String>(descriptor, name);
        
        // don't allow duplicates
        if (entries.contains(entry)) {
            // A rejected duplicate also leaves any pending removeAfter entry in place.
            return;
        }
        
        int count = removeAfterFlags.size(); 
        
        // If the last entry was flagged removeAfter, it and its flag are dropped first, so
        // add(a,"x",true) followed by add(b,"y",false) leaves only (b,"y").
        if (count > 0 && removeAfterFlags.get(count - 1)) {
            removeAfterFlags.remove(count - 1);
            entries.remove(count - 1);
        }

        entries.add(entry);
        removeAfterFlags.add(removeAfter);
    }
    
    public final int size() {
        return entries.size();
    }
    
    /**
     * Keeps the first entry with an empty, non-null name and removes each later one from both
     * lists; entries whose descriptor is an ObjectType named "/internal" are neither counted nor
     * removed, so the result is 0 or 1.
     */
    public final int removeDuplicateEmpties() {
        int c = 0;
        
        int i = 0;
        while (i < entries.size()) {
            Pair<Value, String> entry = entries.get(i);
            // keep only the first empty-named entry, ignoring "/internal" objects
            if (entry.getRight() != null && entry.getRight().isEmpty() && !(entry.getLeft() instanceof ObjectType && 
                    "/internal".equals(((ObjectType) entry.getLeft()).getName())
                )) {
                if (c > 0) {
                    entries.remove(i);
                    removeAfterFlags.remove(i);
                    // The index stays put because the removal shifts the next entry into slot i.
                    continue;
                }
                
                c++;
            }
            i++;
        }
        
        return c;
    }

    public final Iterable<Pair<Value, String>> getEntries() {
        return entries;
    }
    
}
