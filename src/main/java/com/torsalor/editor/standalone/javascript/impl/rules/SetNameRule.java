package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * {@code x = v}: the name is bound to the value's type, which is also the result. A declared name
 * is bound before it is resolved, so it is reported only when it still has no type.
 */
@Aliases(value = "SETNAME : | BINDNAME - * -.")
public final class SetNameRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Value value = host.resolveType(node.getFirstChild().getNext(), builtins);
		builtins.bind(builtins.lookup(node.getFirstChild().getString()), value);
		Value target = host.resolveType(node.getFirstChild(), builtins);
		builtins.bind(target, value);
		return value;
	}

}
