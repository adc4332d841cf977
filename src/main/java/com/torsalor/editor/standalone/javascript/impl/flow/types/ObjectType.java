/*
 * Contract for object types: named children reachable by key, an ordered member list, per-name
 * overload sets, and a seal or completeness state.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.lisp.Pair;

import java.util.Collection;
import java.util.List;

public abstract interface ObjectType extends Value {
	public abstract void putChild(String name,
			Value type);

	public abstract Value getDefault();

	public abstract List<Value> getMembers();

	public abstract String getName();

	public abstract Iterable<String> keys();

	/**
	 * Marker children use keys starting with //, such as //package, which PackageImporter checks
	 * for.
	 */
	@Deprecated
	public abstract Value getChild(String key);

	public abstract Collection<Value> getOverloads(String name);

	public abstract void addOverloads(String name,
			List<Pair<String, Value>> types);

	public abstract void removeChild(String key);

	public abstract boolean isDynamic();

	public abstract void seal();

	public abstract boolean isComplete();
}
