/*
 * Gives every NULL literal node the shared null type, without reading the match, the node or the
 * host.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code null} literal. Always type null-value. */
@Aliases(value = {
	"NULL : |."
})
public final class NullHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// Returning the shared constant means every null literal evaluates to the same type
		// instance.
		return BuiltinTypes.NULL;
	}

}
