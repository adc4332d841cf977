/*
 * Types comparison operators by resolving both child operands through the host. The operands are
 * unified with each other rather than with a fixed type, and boolean is returned.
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
 * Comparison operators.
 *
 * Both operands are unified with each other and the operator yields a
 * boolean.
 */
@Aliases(value = {
	"LT,LE,GT,GE,NE,EQ,SHEQ,SHNE : | * - * -."
})
public final class ComparisonHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The left operand is the first child and the right operand is its next sibling.
		Node firstNode = node.getFirstChild();
		Node secondNode = firstNode.getNext();
		Value firstType = host.resolveType(firstNode, builtins);
		Value secondType = host.resolveType(secondNode, builtins);
		// a == b constrains a and b to agree with each other, not to any fixed type. The boolean
		// result does not depend on the outcome.
		builtins.unify(firstType, secondType);
		return BuiltinTypes.BOOLEAN;
	}

}
