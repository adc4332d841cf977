package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * Loop statement.
 *
 * The optional leading and trailing expressions are resolved, the condition
 * is unified with boolean, and the loop yields the type of the node after the
 * first target.
 */
@Aliases(value = {
		"!LOOP : | * - GOTO - TARGET - * - TARGET - * - EMPTY - TARGET - * - TARGET -.",
		"!LOOP : |     GOTO - TARGET - * - TARGET - * - EMPTY - TARGET - * - TARGET -.",
		"!LOOP : |     GOTO - TARGET - * - TARGET -     EMPTY - TARGET - * - TARGET -.",
		"!LOOP : |     GOTO - TARGET - * -              EMPTY - TARGET - * - TARGET -.",
		"!LOOP : |            TARGET - * -                      TARGET - * - TARGET -."
		})
public final class LoopHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {

		// set when the loop starts directly with a target (no GOTO)
		int startsWithTarget = 0;
		// The first child decides where the anchor sits: its next sibling, the child itself, or
		// two siblings on. Only in that last case is the first child resolved as a leading
		// expression.
		Node first = node.getFirstChild();
		Node anchor;
		switch (first.getType()) {
			case Token.GOTO:
				anchor = first.getNext();
				break;
			case Token.TARGET:
				startsWithTarget = 1;
				anchor = first;
				break;
			default:
				// leading expression before the GOTO
				anchor = first.getNext().getNext();
				host.resolveType(first, builtins);
				break;
		}

		Node bodyNode = anchor.getNext();
		// skipNode starts two siblings past the body. Depending on its type it falls back to the
		// body's next sibling or to the body, or it is resolved as the trailing expression.
		Node skipNode = bodyNode.getNext().getNext();
		switch (skipNode.getType()) {
			case Token.EMPTY:
				skipNode = bodyNode.getNext();
				break;
			case Token.TARGET:
				if (startsWithTarget == 0) {
					skipNode = bodyNode;
				}
				break;
			default:
				host.resolveType(skipNode, builtins);
				break;
		}

		// When the loop starts directly with a target, the condition is located from the anchor,
		// overriding whatever the switch chose.
		if (startsWithTarget != 0) {
			skipNode = anchor;
		}
		// The condition is three siblings after skipNode.
		Value condition = host.resolveType(skipNode.getNext().getNext()
				.getNext(), builtins);
		builtins.unify(BuiltinTypes.BOOLEAN, condition);
		// The body is resolved last, after the condition is constrained, and its type is the
		// loop's result.
		return host.resolveType(bodyNode, builtins);
	}

}
