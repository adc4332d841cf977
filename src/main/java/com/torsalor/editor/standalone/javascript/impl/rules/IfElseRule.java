/*
 * Types a block shaped as if-else, whose children are an IFNE jump, the then-branch, a GOTO, a
 * TARGET, the else-branch and a closing TARGET. The IFNE child is unified with boolean, both
 * branches are resolved, and the statement is void.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code if (c) a else b}: the condition is unified with boolean and both branches are resolved. */
@Aliases(value = "BLOCK : | IFNE - * - GOTO - TARGET - * - TARGET -.")
public final class IfElseRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The first child is the IFNE jump, and its resolved type stands for the condition.
		Node condition = node.getFirstChild();
		builtins.unify(host.resolveType(condition, builtins), BuiltinTypes.BOOLEAN);
		host.resolveType(condition.getNext(), builtins);
		// Four getNext steps pass the then-branch, the GOTO and the first TARGET to reach the
		// else-branch, the fifth child.
		host.resolveType(condition.getNext().getNext().getNext().getNext(), builtins);
		return BuiltinTypes.VOID;
	}

	@Override
	public final Class[] requiredTypes() {
		return new Class[] { SequenceRule.class };
	}

}
