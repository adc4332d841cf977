package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * {@code EXPR_VOID}: bare expression in statement position — value discarded.
 *
 * <p>The expression is resolved and {@link BuiltinTypes#VOID} is returned.
 */
@Aliases("EXPR_VOID : | -.")
public final class ExprVoidRule extends ValueRule<Value>
{
    /**
     * The expression is resolved so that its bindings and nodes are recorded. Its type is
     * discarded, and VOID is always returned.
     */
    @Override
    public final Value build(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        host.resolveType(node.getFirstChild(), scope);
        return BuiltinTypes.VOID;
    }
}
