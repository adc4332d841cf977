package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.javascript.impl.rules.LoopRule;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * {@code for (x in o) body}: the object is resolved, a loop variable declared with var takes the
 * string type of the keys, and the body gives the loop's value. Tried before LoopRule.
 */
@Aliases(value = {
	"LOOP : | VAR - ENUM_INIT_KEYS,ENUM_INIT_VALUES - GOTO - TARGET - * - EMPTY - TARGET - IFEQ - TARGET -.",
	"LOOP : | ENUM_INIT_KEYS,ENUM_INIT_VALUES - GOTO - TARGET - * - EMPTY - TARGET - IFEQ - TARGET -."
})
public final class ForInRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		Node enumeration = node.getFirstChild();
		if (enumeration.getType() == Token.VAR) {
			host.resolveType(enumeration, builtins);
			if (enumeration.getNext().getType() == Token.ENUM_INIT_KEYS) {
				builtins.bind(builtins.lookup(enumeration.getFirstChild().getString()), BuiltinTypes.stringType());
			}
			enumeration = enumeration.getNext();
		}
		host.resolveType(enumeration.getFirstChild(), builtins);
		return host.resolveType(enumeration.getNext().getNext().getNext(), builtins);
	}

	@Override
	public final Class[] requiredTypes() {
		return new Class[] { LoopRule.class };
	}

}
