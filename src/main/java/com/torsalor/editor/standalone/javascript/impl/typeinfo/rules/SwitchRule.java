/*
 * Types a switch statement in two passes over one shared scope. The first pass resolves the
 * discriminant and each case value, unifying every case type with the discriminant's type. The
 * second resolves the block's remaining statement nodes. The statement as a whole yields VOID.
 */
package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.javascript.impl.rules.SequenceRule;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * {@code switch (x) { case v: … }}: each case value is unified with the discriminant, then the
 * statements of every case are resolved.
 */
@Aliases(value = "BLOCK : | SWITCH")
public final class SwitchRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The block's first child is the SWITCH node; its first child is the discriminant and its
		// later children are the case nodes.
		Node discriminant = node.getFirstChild().getFirstChild();
		Value value = host.resolveType(discriminant, builtins);
		for (Node c = discriminant.getNext(); c != null; c = c.getNext()) {
			// The discriminant is resolved once, before the loop, so every case is unified against
			// the same value.
			builtins.unify(host.resolveType(c, builtins), value);
		}
		for (Node n = node.getFirstChild().getNext(); n != null; n = n.getNext()) {
			// Jump and target nodes of the lowered form are skipped; every other node after the
			// SWITCH node is resolved.
			if (n.getType() != Token.GOTO && n.getType() != Token.TARGET) {
				host.resolveType(n, builtins);
			}
		}
		return BuiltinTypes.VOID;
	}

	@Override
	public final Class[] requiredTypes() {
		// SequenceRule also matches BLOCK.
		return new Class[] { SequenceRule.class };
	}

}
