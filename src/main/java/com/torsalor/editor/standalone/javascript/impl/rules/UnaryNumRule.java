package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code -x}, {@code +x}, {@code ~x}: the operand is unified with number, and so is the result. */
@Aliases(value = "NEG,POS,BITNOT : | * -.")
public final class UnaryNumRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		builtins.unify(host.resolveType(node.getFirstChild(), builtins), BuiltinTypes.NUMBER);
		return BuiltinTypes.NUMBER;
	}

}
