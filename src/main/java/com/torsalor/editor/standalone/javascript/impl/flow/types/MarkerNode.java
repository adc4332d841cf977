package com.torsalor.editor.standalone.javascript.impl.flow.types;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An object type over a base object type: an instance made by new, an array literal or a generic
 * such as List&lt;String&gt;. Its own children come before the base's.
 */
public class MarkerNode extends BaseType {
	private final ObjectType base;

	public MarkerNode(ObjectType base) {
		super(base.getName(), base.getMembers());
		this.base = base;
	}

	/**
	 * A type argument; "1" is the element type.
	 */
	public void setArgument(String name, Value value) {
		putChild(name, value);
	}

	@Override
	public Iterable<String> keys() {
		Set<String> keys = new LinkedHashSet<String>();
		for (String key : super.keys()) {
			keys.add(key);
		}
		for (String key : base.keys()) {
			keys.add(key);
		}
		return keys;
	}

	@Override
	public Value getChild(String key) {
		Value own = super.getChild(key);
		return own != null ? own : base.getChild(key);
	}

	@Override
	public Collection<Value> getOverloads(String name) {
		Collection<Value> own = super.getOverloads(name);
		return own.isEmpty() ? base.getOverloads(name) : own;
	}
}
