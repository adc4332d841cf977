/*
 * Links rule matching to the editor context: resolveType and matchNode forward to the NodeResolver
 * installed through setResolver, while subclasses supply the document, caret and end offsets,
 * parser error messages, completion offers, error reports and the type-graph operations used to
 * connect variables, symbols and bindings. setResolver must be called before either forwarding
 * method, because the resolver field starts out null.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import org.mozilla.nb.javascript.Node;
import org.netbeans.editor.BaseDocument;

public abstract class ResolverHost {
    
    private NodeResolver resolver;
    
    /**
     * Private constructor with an ignored byte; with the package-private no-arg constructor below,
     * only classes in this package can extend the host.
     */
    private ResolverHost(byte unused) {
    }
    
    ResolverHost() {
        this((byte) 0);
    }
    
    public void setResolver(NodeResolver resolver) {
        this.resolver = resolver;
    }
        
    /**
     * Returns the message of the parser error nearest the given range.
     */
    public abstract String nearestErrorMessage(int start, int end);
    
    /**
     * Returns the document.
     */
    public abstract BaseDocument getDocument();
    
    public Value resolveType(Node n, BuiltinTypes typeSystem) {
        // Returns the type of the binding the resolver matched, or null when no rule resolved the
        // node.
        return resolver.resolveType(n, typeSystem);
    }
    
    public TypeBinding matchNode(Node n, BuiltinTypes typeSystem) {
        // Unlike resolveType this returns the whole binding, including a cut binding, so callers
        // can tell a cut from a real type.
        return resolver.matchNode(n, typeSystem);
    }
    
    public abstract void offerCompletion(Value descriptor, String prefix);
    
    public abstract void offerCompletion(Value descriptor, String prefix, boolean removeAfter);
    
    public abstract void reportError(final int start, final int end, final String message);
    
    public abstract boolean hasSanitizedContents();
    
    public abstract String getSanitizedContents();
    public abstract String newUnknownName();
    public abstract Integer getEndOffset();
    public abstract int getCaretOffset();
    
    public abstract void connectBinding(final TypeBinding typeBinding, final Symbol symbol, final TypeNode callee);
    public abstract void connect(final TypeNode callee, final Symbol entry, final TypeNode value);
    public abstract TypeNode createVariable(String variableName, Value type, BuiltinTypes typeSystem);
    public abstract TypeNode getNumberType(BuiltinTypes typeSystem);
    
    /** 
     * @param offset
     * @return true if the offset lies inside an argument list
     */
    public abstract boolean isInArgumentList(int offset);

    public abstract IndexedElementCache getElementCache();
}
