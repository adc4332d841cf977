/*
 * Types the three reference node kinds alike: every child is resolved in order and its type
 * dropped, and the node itself is UNKNOWN.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** Reference nodes: their parts are resolved, and the referenced value's type is unknown. */
@Aliases(value = "GET_REF,SET_REF,DEL_REF : | *")
public final class RefRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
			host.resolveType(child, builtins);
		}
		// None of the children's types reaches the result, and the result is the same even when
		// the node has no children.
		return BuiltinTypes.UNKNOWN;
	}

}
