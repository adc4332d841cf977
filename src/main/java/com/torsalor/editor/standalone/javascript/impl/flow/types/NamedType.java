/*
 * A Value that carries only a type name and prints it in angle brackets, for example Foo as <Foo>.
 * It counts as unknown, and as acyclic, exactly when the name starts with Node.UNKNOWN_TYPE.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import java.util.List;
import java.util.Set;

import org.mozilla.nb.javascript.Node;

public final class NamedType implements Value {
	private String name;

	public NamedType(String name, byte dummy) {
		this.name = name;
	}

	public NamedType(String name) {
		this(name, (byte) 0);
	}

	@Override
	@Deprecated
	public final String toString() {
		return '<' + name + '>';
	}

	public final String getName() {
		return name;
	}

	public final boolean isUnknown() {
		return name.startsWith(Node.UNKNOWN_TYPE);
	}

	public final boolean isAcyclic(Set<Value> visited) {
		return isUnknown();
	}

	public final String describe(List<Value> visited) {
		return toString();
	}
}
