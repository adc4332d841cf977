/*
 * Gives a switch case label the type of its value expression, resolved in the scope it was given
 * without opening a new one; SwitchRule unifies this result with the discriminant's type.
 */
package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code case v:} of a switch: the type of v. */
@Aliases(value = "CASE : | * -.")
public final class CaseRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The resolver's result is returned as is, so whatever it yields for the value, null
		// included, reaches the caller.
		return host.resolveType(node.getFirstChild(), builtins);
	}

}
