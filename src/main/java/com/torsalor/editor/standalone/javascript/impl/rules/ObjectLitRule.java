package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.BaseType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Object literal {@code {a: 1, b: x}}: an object type named "objlit_" plus a fresh name, with a
 * child per property. Keys and values alternate among the children.
 */
@Aliases(value = "OBJECTLIT :")
public final class ObjectLitRule extends ValueRule<Value> {

	@Override
	public final Value build(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		ObjectType object = new BaseType("objlit_" + host.newUnknownName(), new ArrayList<Value>());
		for (Node key = node.getFirstChild(); key != null && key.getNext() != null; key = key.getNext().getNext()) {
			Value value = host.resolveType(key.getNext(), builtins);
			object.putChild(key.getString(), value == null ? BuiltinTypes.UNKNOWN : value);
		}
		return object;
	}

}
