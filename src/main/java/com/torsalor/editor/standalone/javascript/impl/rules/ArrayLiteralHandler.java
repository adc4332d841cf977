/*
 * Builds a new object type for an array literal. Each child element is resolved through the host,
 * and its type is stored under its position as a string key, so [x, y] yields children "0" and
 * "1".
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.MarkerNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Array literal {@code [a, b, c]} (host rule {@code ARRAYLIT}).
 *
 * Produces a {@link MarkerNode} with numeric-string children {@code "0".."n-1"}
 * for element positions.
 */
@Aliases(value = {
		"ARRAYLIT : "
})
public final class ArrayLiteralHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// A new MarkerNode is made on each call, so each literal evaluation gets its own set of
		// children.
		MarkerNode array = new MarkerNode(ScopeBuilder.create(false));
		int index = 0;
		// index advances with element, so it always equals the element's position. An empty
		// literal skips the loop and returns a marker with no children.
		for (Node element = node.getFirstChild(); element != null;
				element = element.getNext(), index++) {
			Value elementType = host.resolveType(element, builtins);
			array.putChild(String.valueOf(index), elementType);
		}
		return array;
	}

}
