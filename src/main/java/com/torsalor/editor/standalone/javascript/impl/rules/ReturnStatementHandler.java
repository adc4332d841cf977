package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.Symbol;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Return statement.
 *
 * If the enclosing scope has a {@code return} slot in its context, the
 * operand's context is applied at it; the operand type is unified with the
 * enclosing function's return type, which is then sealed.
 */
@Aliases(value = {
		"RETURN : |"
})
public final class ReturnStatementHandler extends AbstractRule {

	@Override
	public final TypeBinding evaluate(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {

		// For a bare return the operand binding is null. Both steps below are then skipped, and
		// only the cut is returned.
		TypeBinding operand = host.matchNode(node.getFirstChild(), builtins);
		Value value = operand == null ? null : operand.getType();

		// Apply the operand's context at the first return slot of the
		// enclosing scope's context node, if any.
		if (operand != null) {
			TypeNode scopeNode = builtins.getScopeNode(builtins.currentScope());
			java.util.List<TypeNode> slots =
					scopeNode == null
							? null : scopeNode.getChildren("return");
			// Only the first return slot is used. With no scope node or no slots, null is passed
			// as the target.
			TypeNode returnSlot =
					slots != null && slots.size() > 0 ? slots.get(0) : null;
			host.connect(operand.getContext(),
					new Symbol(),
					returnSlot);
		}

		// Unify operand type with the enclosing function's return type.
		if (value != null) {
			Value scopeValue = builtins.getScopeValue(builtins.currentScope());
			if (scopeValue instanceof com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType) {
				com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType sv =
						(com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType) scopeValue;
				// This return's type is added to the function's default member before sealing, so
				// it is included in the sealed type.
				builtins.unify(sv.getDefault(), value);
				sv.seal();
			}
		}

		// The statement itself carries no type.
		return new TypeBinding(null, CutMode.CUT);
	}

	@Override
	public final Class[] requiredTypes() {
		// Declares ReturnCheckHandler, the rule for the same RETURN node without an operand, as
		// required.
		return new Class[] { ReturnCheckHandler.class };
	}

}
