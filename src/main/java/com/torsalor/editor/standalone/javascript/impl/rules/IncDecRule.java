/*
 * Types ++ and -- by resolving the operand, binding it to UNKNOWN and giving UNKNOWN as the
 * expression's type.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases("INC,DEC : | * -.")
public final class IncDecRule extends ValueRule<Value>
{
    @Override
    public final Value build(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        final Value target = host.resolveType(node.getFirstChild(), scope);
        // The operand's own value is bound as well, not only the result, so the variable itself
        // becomes UNKNOWN.
        scope.bind(target, BuiltinTypes.UNKNOWN);
        return BuiltinTypes.UNKNOWN;
    }
}
