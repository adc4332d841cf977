package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * Bare {@code return}: contributes the {@code undefined} type to the
 * enclosing function's return type.
 */
@Aliases(value = {
	"RETURN : |."
})
public class ReturnCheckHandler extends ValueRule<Value> {
	@Override
	public final Value build(Map<String, String> match, Node node, BuiltinTypes builtins, ResolverHost host) {
		Value functionScope = builtins.getScopeValue(builtins.currentScope());
		if (functionScope instanceof ObjectType) {
			ObjectType objectType = (ObjectType) functionScope;

			// An empty-range return directly inside a function's body block
			// only contributes while the return type is not complete.
			// All conditions must hold: no operand, a zero-length range, a BLOCK parent and
			// a FUNCTION grandparent. The null checks guard the chained getParentNode calls.
			boolean emptyTailReturn = (node.getFirstChild() == null)
					&& (node.getSourceStart() == node.getSourceEnd())
					&& (node.getParentNode() != null)
					&& (node.getParentNode().getType() == Token.BLOCK)
					&& (node.getParentNode().getParentNode() != null)
					&& (node.getParentNode().getParentNode().getType() == Token.FUNCTION);

			// Any other bare return always adds undefined. The zero-length one adds it only while
			// the function's return type is not complete.
			if (!emptyTailReturn || !objectType.isComplete()) {
				builtins.unify(objectType.getDefault(), BuiltinTypes.UNDEFINED);
			}
		}
		// Undefined is returned even when the current scope is not a function object.
		return BuiltinTypes.UNDEFINED;
	}
}
