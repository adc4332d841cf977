/*
 * Node resolver that records completion candidates after a dot. A match counts only when the
 * sanitized text is a single "." whose range includes the context's start offset. The matched node
 * must also end exactly one character before that offset. The node's unwrapped type, if it is an
 * object type, is then added with an empty prefix, so all of its members qualify for proposals.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.List;

import org.mozilla.nb.javascript.Node;

public final class DotCompletionHandler extends NodeResolver {

    private final ParseContext context;
    
    public DotCompletionHandler(List<Node> nodes, ParseContext context, ResolverHost resolver) {
        super(nodes, resolver);
        this.context = context;
    }

    @Override
    public final boolean isSkipped() {
        // Resolution is skipped whenever the context's state reports itself available.
        return context.getState().isAvailable();
    }
    
    @Override
    public final void onMatch(TypeBinding type, Node matchedNode) {
        if (".".equals(context.getParseResult().getSanitizedContents()) && 
                context.getParseResult().getSanitizedRange().containsInclusive(context.getStartOffset())) {
            // For example, a node whose source end is 10 qualifies only when the start offset is
            // 11.
            if (matchedNode.getSourceEnd() + 1 == context.getStartOffset()) {
                Value inspectedType = ValueRule.unwrap(type.getType());
                if (inspectedType instanceof ObjectType) {
                    // Only object types are recorded, with an empty prefix.
                    context.addEntry(inspectedType, "");
                }
            }
        }
    }
    
}
