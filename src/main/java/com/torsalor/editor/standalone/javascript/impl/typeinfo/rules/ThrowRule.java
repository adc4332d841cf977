/*
 * Handles a throw statement by typing its operand in the current scope. Any unification or binding
 * made while resolving the operand stays in that scope. The operand's type itself is never
 * returned.
 */
package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.javascript.impl.rules.ExpressionStatementRule;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/** {@code throw e}: the thrown value is resolved; the statement itself has no value. */
@Aliases(value = "THROW : | * -.")
public final class ThrowRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		host.resolveType(node.getFirstChild(), builtins);
		// The thrown expression's type is dropped here, so a throw never passes the thrown type to
		// its caller.
		return BuiltinTypes.VOID;
	}

	@Override
	public final Class[] requiredTypes() {
		// Names ExpressionStatementRule as the rule type this one requires.
		return new Class[] { ExpressionStatementRule.class };
	}

}
