/*
 * Types an element access a[idx]. The index is resolved and bound to UNKNOWN, and the collection
 * is found by name at its source position. An object collection yields a child by literal index,
 * then the child keyed 1; in every other case the result is UNDEFINED.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * {@code GETELEM}: array-style property access — {@code a[idx]}.
 *
 * <p>A numeric literal index picks the member of that index; otherwise the
 * member keyed "1" is used.
 */
@Aliases("GETELEM : | NAME[name=getString] - * -.")
public final class GetElemRule extends ValueRule<Value>
{
    @Override
    public final Value build(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        final Node keyNode = node.getFirstChild().getNext();
        final Value keyVal = host.resolveType(keyNode, scope);
        scope.bind(keyVal, BuiltinTypes.UNKNOWN);

        // Looked up at the first child's source range so that the binding visible at that position
        // is used.
        final Value collected = scope.lookupAt(
            namedArgs.get("name"),
            node.getFirstChild().getSourceStart(),
            node.getFirstChild().getSourceEnd());
        final Value resolved = unwrap(collected);
        if (resolved instanceof ObjectType)
        {
            // Numeric literal index.
            if (keyNode.getType() == Token.NUMBER)
            {
                // The number is truncated to an int key, so a[2.7] looks up child 2; a missing
                // child falls through to key 1.
                final Value indexed = ((ObjectType) resolved).getChild(String.valueOf((int) keyNode.getDouble()));
                if (indexed != null)
                {
                    return indexed;
                }
            }
            final Value fallback = ((ObjectType) resolved).getChild("1");
            if (fallback != null)
            {
                return fallback;
            }
        }
        // Reached when the collection is not an object or has neither child.
        return BuiltinTypes.UNDEFINED;
    }
}
