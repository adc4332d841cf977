package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Conditional operator {@code cond ? then : else}.
 *
 * The condition is constrained to boolean. The resulting type is that of the
 * {@code then} branch; the {@code else} branch is unified against it.
 */
@Aliases(value = {
	"HOOK : | * - * - * -."
})
public final class ConditionalHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The pattern gives three children, read here in order: condition, then branch, else
		// branch.
		Node condition = node.getFirstChild();
		Node thenNode = condition.getNext();
		Node elseNode = thenNode.getNext();

		builtins.unify(host.resolveType(condition, builtins),
				BuiltinTypes.BOOLEAN);
		// Both branches are resolved before they are unified, the then branch first.
		Value thenType = host.resolveType(thenNode, builtins);
		Value elseType = host.resolveType(elseNode, builtins);
		// The two branch types are tied together, and the then type is returned as the result.
		// Swapping the returned value would change what callers see.
		builtins.unify(thenType, elseType);
		return thenType;
	}

}
