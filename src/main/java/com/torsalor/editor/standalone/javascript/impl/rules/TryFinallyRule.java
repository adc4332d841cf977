package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * TryFinallyRule: a try block with its finally part.
 *
 * <p>Resolves both blocks; the finally type is returned only when the try
 * type is concrete and the finally type is not, otherwise the try type.
 */
@Aliases("TRY : | * - FINALLY -. | * -.")
public final class TryFinallyRule extends ValueRule<Value>
{
    /**
     * The second block is read from the second child's first child. A null try type is returned as
     * null. The second type wins only over a concrete try type and only when it is itself
     * non-concrete.
     */
    @Override
    public final Value build(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        final Node block = node.getFirstChild();
        final Node finallyNode = block.getNext();
        final Node finallyBlock = finallyNode.getFirstChild();
        final Value fromTry = host.resolveType(block, scope);
        final Value fromFinally = host.resolveType(finallyBlock, scope);
        if (fromTry != null && fromTry.isConcrete() &&
            fromFinally != null && !fromFinally.isConcrete())
        {
            return fromFinally;
        }
        return fromTry;
    }

    @Override
    public final Class[] requiredTypes() { return new Class[] { TryCatchRule.class }; }
}
