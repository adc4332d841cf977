/*
 * Builds a directed graph whose nodes are TypeNodes numbered in creation order and whose edges are
 * labelled with Symbols. createNode assigns the next id and registers the node in the graph.
 * connect adds a labelled edge between two nodes. getNumberType lazily creates one shared Number
 * node on first use.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.google.javascript.jscomp.graph.LinkedDirectedGraph;

/** Data flow graph used for JS types consistency analyze. */
public class TypeGraph {

    private LinkedDirectedGraph<TypeNode, Symbol> graph = null;
    
    /**
     * Next id to hand out; ids start at 0 and grow by one for each node created in this graph.
     */
    private int nextId = 0;

    private TypeNode numberType = null;

    static {
        TypeGraph.class.getName();
    }

    public TypeGraph() {
        numberType = null;
        nextId = 0;
        graph = LinkedDirectedGraph.create();
    }
    
    public final TypeNode getNumberType(BuiltinTypes bt) {
        // Once the Number node exists, the BuiltinTypes passed on later calls is not used.
        return numberType == null ? (numberType = createNode("Number", BuiltinTypes.NUMBER, bt)) : numberType;
    }
    
    public final TypeNode createNode(String name, Value v, BuiltinTypes bt) {
        TypeNode result = new TypeNode(nextId++, name, v, bt);
        graph.createNode(result);
        return result;
    }
    
    public final void connect(TypeNode node, Symbol expr, TypeNode to) {
        graph.connect(node, expr, to);
    }
    
}
