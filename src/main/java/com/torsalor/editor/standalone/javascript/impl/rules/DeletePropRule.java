/*
 * Types a property delete. The object and the property parts are both resolved, their types are
 * dropped, and the result is the boolean sentinel whatever they are.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code delete a.b}: both parts are resolved and the result is boolean. */
@Aliases(value = "DELPROP : | * - * -.")
public final class DeletePropRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// Both children are visited even though their types are unused, so the operands are still
		// typed.
		host.resolveType(node.getFirstChild(), builtins);
		host.resolveType(node.getFirstChild().getNext(), builtins);
		return BuiltinTypes.BOOLEAN;
	}

}
