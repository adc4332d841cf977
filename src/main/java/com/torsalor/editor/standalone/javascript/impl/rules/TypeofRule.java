package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases("TYPEOF : | -.")
public final class TypeofRule extends AbstractRule
{
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        // The operand is still resolved so that its subtree is visited. The result is always the
        // string type.
        host.resolveType(node.getFirstChild(), scope);
        return new TypeBinding(BuiltinTypes.stringType());
    }
}
