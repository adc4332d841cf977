/*
 * Gives every TRUE or FALSE literal node the shared boolean type, without reading the match, the
 * node or the host.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code true} / {@code false} literals. */
@Aliases(value = {
	"TRUE,FALSE : |."
})
public final class BooleanHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The literal's value is never inspected, so true and false get the same type.
		return BuiltinTypes.BOOLEAN;
	}

}
