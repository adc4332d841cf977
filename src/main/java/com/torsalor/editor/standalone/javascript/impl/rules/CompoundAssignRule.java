/*
 * Types a compound assignment to a property or an element. It resolves the owner, resolves the
 * index only for the element form, and returns the type of the third child, the operation.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code a.b += v}, {@code a[i] += v}: the owner and the operation are resolved; the result is the operation's. */
@Aliases(value = "SETPROP_OP,SETELEM_OP : | * - * - * -.")
public final class CompoundAssignRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Node owner = node.getFirstChild();
		host.resolveType(owner, builtins);
		// A SETPROP_OP's second child names the property and is not resolved, while a SETELEM_OP's
		// second child is the index expression and is resolved.
		if (node.getType() != org.mozilla.nb.javascript.Token.SETPROP_OP) {
			host.resolveType(owner.getNext(), builtins);
		}
		// The owner and the index are resolved only so they get typed, and their types are
		// dropped.
		return host.resolveType(owner.getNext().getNext(), builtins);
	}

}
