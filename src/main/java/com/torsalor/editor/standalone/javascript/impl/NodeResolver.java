package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.List;

import org.mozilla.nb.javascript.Node;

/**
 * Matches nodes against the registered rules, descending into the children of nodes that no rule resolved.
 */
 
public abstract class NodeResolver {
    static {
        NodeResolver.class.getName();
    }

    private final List<Node> nodes;
    private final ResolverHost owner;
    
    public NodeResolver(List<Node> nodes, ResolverHost owner) {
        this.nodes = nodes;
        this.owner = owner;
    }
    
    public final Value resolveType(Node n, BuiltinTypes typeSystem) {
        TypeBinding binding;

        // Null both for skipped resolvers and for nodes that no rule resolved, including nodes
        // whose children did match.
        if ((binding = matchNode(n, typeSystem)) != null) {
            return binding.getType();
        }        
            
        return null;    
    }

    /**
     * Controls whether the resolver processes nodes.
     * @return true if the resolver has been skipped
     */
    public boolean isSkipped() {
        return false;
    }
    
    public abstract void onMatch(TypeBinding b, Node n);
    
    /**
     * The first rule whose binding carries a type wins, calls onMatch and stops the search. A cut
     * binding without a type also stops the search, but skips onMatch and returns a fresh CUT_TYPE
     * binding.
     */
    public final TypeBinding matchNode(Node n, BuiltinTypes typeSystem) {
        if (isSkipped()) {
            return null;
        }
        
        for (AbstractRule rule : RuleRegistry.getRules()) {
            final TypeBinding typeBinding = NodePatternMatcher.matchAny(
                    rule.getAliases(), n, typeSystem, rule, this.owner);

            // don't set on match for empty bindings
            if (typeBinding != null) {
                if (typeBinding.getType() != null) {
                    onMatch(typeBinding, n);
                    TokenNameCollector.collectTokens(n);
                    
                    // we matched something in the top layer
                    return typeBinding;
                } else {
                    if (typeBinding.isCut()) { // was a 'cut'?
                        TokenNameCollector.collectTokens(n);
                        
                        return new TypeBinding(BuiltinTypes.CUT_TYPE);
                    }
                }
            }
        }

        // append nodes that have no resolved descriptor
        nodes.add(n);
        TokenNameCollector.recordTokenType(n.getType());
        
        // recurse into the children
        Node first = n.getFirstChild();
        while (first != null) {
            resolveType(first, typeSystem);
            first = first.getNext();
        }    
        
        return null;
    }
}
