/*
 * Resolves both operands, left then right, so the right side is always typed even when the left
 * one decides the result.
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
 * {@code a && b}, {@code a || b}: the left operand's type when it is concrete, else the right
 * one's.
 */
@Aliases(value = "AND,OR : | * - * -.")
public final class LogicalRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Value left = host.resolveType(node.getFirstChild(), builtins);
		Value right = host.resolveType(node.getFirstChild().getNext(), builtins);
		// isConcrete unwraps, so a left operand that is null, unknown or a sentinel such as
		// BOOLEAN yields the right operand's type, even when that one is unknown too.
		return left != null && left.isConcrete() ? left : right;
	}

}
