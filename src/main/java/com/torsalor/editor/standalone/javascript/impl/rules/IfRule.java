/*
 * Types a block shaped as a bare if, whose children are an IFNE jump, the branch and a closing
 * TARGET. The IFNE child's type is unified with boolean, the branch is resolved, the TARGET is not
 * visited, and the statement is void.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code if (c) a}: the condition is unified with boolean and the branch is resolved. */
@Aliases(value = "BLOCK : | IFNE - * - TARGET -.")
public final class IfRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The first child is the IFNE jump, and unifying its type with BOOLEAN constrains the
		// condition, as IfElseRule does.
		builtins.unify(host.resolveType(node.getFirstChild(), builtins), BuiltinTypes.BOOLEAN);
		host.resolveType(node.getFirstChild().getNext(), builtins);
		return BuiltinTypes.VOID;
	}

	@Override
	public final Class[] requiredTypes() {
		return new Class[] { SequenceRule.class };
	}

}
