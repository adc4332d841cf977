package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import org.mozilla.nb.javascript.Node;
import org.netbeans.editor.BaseDocument;

/**
 * Editor-side services for rule matching; resolving is delegated to the NodeResolver set through
 * setResolver.
 */
public abstract class ResolverHost {
    
    private NodeResolver r;
    
    private ResolverHost(byte unused) {
    }
    
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ResolverHost() {
        this((byte) 0);
    }
    
    /**
     * Must be called before resolveType or matchNode, which dereference the resolver without a
     * null check.
     */
    public void setResolver(NodeResolver r) {
        this.r = r;
    }
        
    /**
     * Returns text from the given range.
     */
    public abstract String getText(int start, int end);
    
    /**
     * Returns the document.
     */
    public abstract BaseDocument getDocument();
    
    public Value resolveType(Node n, BuiltinTypes typeSystem) {
        return r.resolveType(n, typeSystem);
    }
    
    public TypeBinding matchNode(Node n, BuiltinTypes typeSystem) {
        return r.matchNode(n, typeSystem);
    }
    
    public abstract void setTypeName(Value descriptor, String name);
    
    public abstract void setTypeNameFlagged(Value descriptor, String name, boolean add);
    
    public abstract void replaceText(final int start, final int end, final String newText);
    
    public abstract boolean hasPendingEdits();
    
    public abstract String getSelectedText();
    public abstract String getLineText();
    public abstract Integer getOffset();
    public abstract int getCaretOffset();
    
    public abstract void applyEdit(final TypeBinding typeBinding, final Symbol symbol, final TypeNode callee);
    public abstract void applyReplacement(final TypeNode callee, final Symbol entry, final TypeNode value);
    public abstract TypeNode createVariable(String variableName, Value type, BuiltinTypes typeSystem);
    public abstract TypeNode createDefaultVariable(BuiltinTypes typeSystem);
    
    /** 
     * @param entryPos
     * @return true if the position is valid
     */
    public abstract boolean isValidPosition(int entryPos);

    public abstract IndexedElementCache getCaret();
}
