/*
 * Types the numeric binary operators named in the alias pattern. The two child operands are
 * resolved through the host and each is unified with number. The operator always yields number,
 * whatever the unification decides.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Numeric-only binary operators.
 *
 * Both operands are evaluated and unified with {@code number}, and the
 * operator yields a number.
 */
@Aliases(value = {
	"MUL,SUB,URSH,RSH,LSH,BITOR,BITAND,BITXOR,MOD,DIV : | * - * -."
})
public final class ArithmeticHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The left operand is the first child and the right operand is that child's next sibling.
		Node firstNode = node.getFirstChild();
		Node secondNode = firstNode.getNext();
		Value firstType = host.resolveType(firstNode, builtins);
		Value secondType = host.resolveType(secondNode, builtins);
		// Unification runs only after both operands are resolved. The returned type never depends
		// on its outcome.
		builtins.unify(firstType, BuiltinTypes.NUMBER);
		builtins.unify(secondType, BuiltinTypes.NUMBER);
		return BuiltinTypes.NUMBER;
	}

}
