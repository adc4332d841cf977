/*
 * Node of the type graph holding an id, a name, a list of values that starts with the one given at
 * construction, and child lists stored per name. putChildren replaces any list already stored
 * under the same name.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part of type evaluation data flow graph. */
public final class TypeNode {

    private final int id;

    private final String name;
    
    private final List<Value> types;
    
    /**
     * getChildren returns null for a name that has no list stored.
     */
    private final Map<String, List<TypeNode>> children;
    
    /**
     * The BuiltinTypes argument is not stored.
     */
    public TypeNode(int id, String name, Value obj, BuiltinTypes bt) {
        this.id = id;
        this.name = name;
        types = new ArrayList<Value>();
        types.add(obj);
        children = new HashMap<String, List<TypeNode>>();
    }
    
    public final void putChildren(String name, List<TypeNode> ch) {
        children.put(name, ch);
    }
    
    public final List<TypeNode> getChildren(String name) {
        return children.get(name);
    }

    @Override
    public final String toString() {
        // Id and name are joined with no separator, e.g. id 3 and name Number print as 3Number.
        return String.valueOf(id) + name;
    }

}
