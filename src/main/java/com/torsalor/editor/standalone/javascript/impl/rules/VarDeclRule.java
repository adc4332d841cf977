package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.Symbol;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.JsDocTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * JS {@code VAR} / {@code CONST} rule.
 *
 * <p>Declares every declarator in turn. {@code JsDocTypes.resolveJsDocType}
 * is consulted between declare and initialize so a type comment such as
 * {@code /** Foo *&#47;} binds the declared value before the initializer's
 * type is bound to it.
 */
@Aliases("VAR,CONST : | NAME[name=getString]")
public final class VarDeclRule extends AbstractRule
{
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        // Walk the leading declarator children.
        Node target = node.getFirstChild();
        // The loop stops at the first child that is not a NAME, so only leading contiguous declarators
        // are declared.
        while (target != null && target.getType() == Token.NAME)
        {
            final String name = target.getString();
            Value declared = scope.declare(name, host.newUnknownName(),
                target.getSourceStart(), target.getSourceEnd());

            // A type comment before the name overrides the declared value.
            declared = JsDocTypes.resolveJsDocType(target, host, scope, logger, declared);

            // Built from the value after the type comment, so the variable's node carries the
            // comment's type.
            final TypeNode symbol = host.createVariable(target.toString(), declared, scope);
            // Stored before the initializer is matched, so the initializer sees this symbol under
            // the name.
            scope.put(name, symbol);

            if (target.getFirstChild() != null)
            {
                // Initializer: bind its type to the declared value and link
                // its node to the variable's node.
                final TypeBinding rhs = host.matchNode(target.getFirstChild(), scope);
                final Value rhsType = rhs == null ? null : rhs.getType();
                // An initializer without a type leaves the declared value unbound, but its node is
                // still linked when a binding exists.
                if (rhsType != null)
                {
                    scope.bind(declared, rhsType);
                }
                if (rhs != null)
                {
                    host.connect(rhs.getContext(), new Symbol(), symbol);
                }
            }
            target = target.getNext();
        }
        // The statement itself yields VOID and cuts further matching.
        return new TypeBinding(BuiltinTypes.VOID, CutMode.CUT);
    }
}
