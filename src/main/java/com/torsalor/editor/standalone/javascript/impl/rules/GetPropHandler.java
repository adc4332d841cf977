/*
 * Handles a property read with no member name. The object expression is resolved and unwrapped. If
 * it is an object type, and the caret is in the missing member's range or between the two nodes,
 * the host is offered that type for completion. The read always types as undefined.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Property read with a missing member: {@code obj.}.
 *
 * When the caret is in range, the object's type is offered for completion.
 */
@Aliases(value = {
	"GETPROP : | * - MISSING_DOT -."
})
public final class GetPropHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Value resolved = unwrap(host.resolveType(node.getFirstChild(), builtins));
		// Any non-object result, including null, returns undefined here with no completion
		// offered.
		if (!(resolved instanceof ObjectType)) {
			return BuiltinTypes.UNDEFINED;
		}
		ObjectType objectType = (ObjectType) resolved;
		if (objectType != null) {
			// checkRange classifies the caret against the MISSING_DOT child. Only its first flag
			// is used.
			boolean[] category =
					checkRange(node.getFirstChild().getNext(), host);
			// isBetween covers a caret that sits between the object expression and the missing
			// member.
			if (category[0] || isBetween(node.getFirstChild(),
					node.getFirstChild().getNext(), host)) {
				// The prefix is empty because no member text has been typed.
				host.offerCompletion(objectType, "");
			}
		}
		return BuiltinTypes.UNDEFINED;
	}

}
