/*
 * Types this as the first ObjectType value reached while walking the scope's names, and returns it
 * with CutMode.CUT.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * {@code THIS}: resolves to the first object-typed value found among the
 * scope's names.
 */
@Aliases("THIS :")
public final class ThisTypeRule extends AbstractRule
{
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        ObjectType thisType = null;
        // Which object is picked depends on the order scope.names() yields, because the loop stops
        // at the first match.
        for (String name : scope.names())
        {
            final Value v = scope.lookup(name);
            if (v instanceof ObjectType)
            {
                thisType = (ObjectType) v;
                break;
            }
        }
        // thisType is null when no name holds an ObjectType, and the binding is still returned.
        return new TypeBinding(thisType, CutMode.CUT);
    }
}
