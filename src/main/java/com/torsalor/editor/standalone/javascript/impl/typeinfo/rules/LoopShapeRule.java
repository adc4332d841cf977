package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.javascript.impl.rules.LoopHandler;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * A loop in the jump form: the parts other than jumps and targets are resolved in order, the
 * condition under IFEQ is unified with boolean, and the body, the node after the first target, is
 * resolved last and gives the loop's value. Tried before LoopHandler.
 */
abstract class LoopShapeRule extends ValueRule<Value> {

	@Override
	public Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Node body = null;
		for (Node n = node.getFirstChild(); n != null && body == null; n = n.getNext()) {
			if (n.getType() == Token.TARGET) {
				body = n.getNext();
			}
		}
		for (Node n = node.getFirstChild(); n != null; n = n.getNext()) {
			int type = n.getType();
			if (n != body && type != Token.GOTO && type != Token.TARGET && type != Token.EMPTY) {
				Value value = host.resolveType(n, builtins);
				if (type == Token.IFEQ) {
					builtins.unify(value, BuiltinTypes.BOOLEAN);
				}
			}
		}
		return host.resolveType(body, builtins);
	}

	@Override
	public Class[] requiredTypes() {
		return new Class[] { LoopHandler.class };
	}
}
