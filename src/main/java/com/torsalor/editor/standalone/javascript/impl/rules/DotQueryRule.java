/*
 * Types a filter query. It resolves the subject, makes a scope for the node's source range, and
 * enters the subject when it unwraps to an object type, so its members resolve as names inside the
 * filter. The query's type is the subject's value as resolved, not unwrapped.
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
 * {@code a.(cond)}: the filter is resolved in a scope where the members of a are names; the result
 * is a's type.
 */
@Aliases(value = "DOTQUERY : | * - * -.")
public final class DotQueryRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Value subject = host.resolveType(node.getFirstChild(), builtins);
		BuiltinTypes filterScope = builtins.scopeBetween(node.getSourceStart(), node.getSourceEnd());
		// Only an object type is entered, so an unknown or sentinel subject leaves the filter in
		// the plain range scope.
		if (unwrap(subject) instanceof ObjectType) {
			filterScope.enterWith((ObjectType) unwrap(subject));
		}
		// The filter is resolved in filterScope, not in builtins, so names that match the
		// subject's members are found there.
		host.resolveType(node.getFirstChild().getNext(), filterScope);
		return subject;
	}

}
