package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * JS-specific {@code BLOCK} wrapper (for {@code with (…) { ... }}).
 *
 * <p>Resolves the subject of {@code with}, opens a nested scope for the
 * block that sees the subject's members when it is an object, and
 * resolves the body inside that scope.
 */
@Aliases("BLOCK : | ENTERWITH | ( * ^ ) - WITH | ( * ^ ) - LEAVEWITH -.")
public final class WithRule extends AbstractRule
{
    /**
     * The subject is read from the first child's first child and the body from the second child's
     * first child. The nested scope covers this node's source range. Members of the subject are
     * entered only when it unwraps to an object. Otherwise the body still runs in the nested
     * scope, without them.
     */
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        // Resolve the subject of `with(…)`.
        final Value subject = host.resolveType(node.getFirstChild().getFirstChild(), scope);
        // The instanceof check below applies to the unwrapped value, not to the raw subject.
        final Value unwrappedSubject = ValueRule.unwrap(subject);

        final BuiltinTypes newScope = scope.scopeBetween(node.getSourceStart(), node.getSourceEnd());
        if (unwrappedSubject instanceof ObjectType)
        {
            newScope.enterWith((ObjectType) unwrappedSubject);
        }

        // Read the inner BLOCK and evaluate inside the narrowed scope.
        host.resolveType(
            node.getFirstChild().getNext().getFirstChild(),
            newScope);
        return new TypeBinding(BuiltinTypes.VOID, CutMode.CUT);
    }

    @Override
    public final Class[] requiredTypes() { return new Class[] { SequenceRule.class }; }
}
