package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.MarkerNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * Indexed element assignment: {@code o[EXPR] = VALUE}.
 *
 * The index is constrained to number. When the target name resolves to a
 * marker object, the value is recorded as its member under the static index.
 */
@Aliases(value = {
	"SETELEM : | NAME[name=getString] - * - * -."
})
public final class SetElemHandler extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Node nameNode = node.getFirstChild();
		Node indexNode = nameNode.getNext();
		Node valueNode = indexNode.getNext();

		// The index is constrained to number whatever its literal kind, before the target is
		// looked up.
		builtins.unify(host.resolveType(indexNode, builtins),
				BuiltinTypes.NUMBER);
		Value valueType = host.resolveType(valueNode, builtins);

		// The lookup uses the name node's own source range, so the binding visible at that
		// position is the one updated.
		Value target = builtins.lookupValue(match.get("name"),
				node.getFirstChild().getSourceStart(),
				node.getFirstChild().getSourceEnd());
		target = unwrap(target);
		// Members are recorded only on marker objects, and only when the assigned value has a
		// type. Otherwise the statement just yields the value type.
		if (target instanceof MarkerNode && valueType != null) {
			String key;
			switch (indexNode.getType()) {
				case Token.NUMBER: // numeric literal index
					// A numeric index is truncated to int, so o[2.7] = v records key "2".
					key = String.valueOf((int) indexNode.getDouble());
					break;
				case Token.STRING: // string literal index
					key = indexNode.getString();
					break;
				default:
					key = String.valueOf(1);
					break;
			}
			((MarkerNode) target).putChild(key, valueType);
		}
		// The assignment expression has the type of the assigned value.
		return valueType;
	}

}
