/*
 * Adapts a ValueRule to the AbstractRule interface. Evaluation wraps the value built by the
 * delegate in a TypeBinding. Aliases and required types come from the delegate instead of from an
 * annotation on this class.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Lets an ValueRule be used where an AbstractRule is expected.
 */
final class DelegatingRule extends AbstractRule {

    private ValueRule delegate;
    
    DelegatingRule(ValueRule delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final TypeBinding evaluate(Map<String, String> types, Node matchedNode, BuiltinTypes bt, ResolverHost host) {
        // Passes false as the binding's second argument for every delegated result.
        return new TypeBinding(delegate.build(types, matchedNode, bt, host), false);
    }
    
    @Override
    public final String [] getAliases() {
        return delegate.getRuleNames();
    }
    
    @Override
    public final Class [] requiredTypes() {
        return delegate.requiredTypes();
    }
    
}
