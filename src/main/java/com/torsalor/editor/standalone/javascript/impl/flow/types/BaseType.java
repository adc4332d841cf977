package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.lisp.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The plain object type. Its members are the parameter slots of a function followed by its return
 * type, which getDefault gives. Children are named, and a name may hold several overloads.
 */
public class BaseType implements ObjectType {
	private final String name;
	private final List<Value> members;
	private final Map<String, List<Value>> children = new LinkedHashMap<String, List<Value>>();
	private boolean complete = false;

	/**
	 * The members list is kept, not copied, so later additions to it show.
	 */
	public BaseType(String name, List<Value> members) {
		this.name = name;
		this.members = members;
	}

	/**
	 * A second value under a name already present becomes an overload of it.
	 */
	public void putChild(String name, Value type) {
		List<Value> overloads = children.get(name);
		if (overloads == null) {
			children.put(name, overloads = new ArrayList<Value>());
		}
		if (!overloads.contains(type)) {
			overloads.add(type);
		}
	}

	public Value getDefault() {
		return members.isEmpty() ? null : members.get(members.size() - 1);
	}

	public List<Value> getMembers() {
		return members;
	}

	public String getName() {
		return name;
	}

	public Iterable<String> keys() {
		return new ArrayList<String>(children.keySet());
	}

	public Value getChild(String key) {
		List<Value> overloads = children.get(key);
		return overloads == null || overloads.isEmpty() ? null : overloads.get(0);
	}

	public Collection<Value> getOverloads(String name) {
		List<Value> overloads = children.get(name);
		return overloads == null ? Collections.<Value>emptyList() : Collections.unmodifiableList(overloads);
	}

	public void addOverloads(String name, List<Pair<String, Value>> types) {
		for (Pair<String, Value> type : types) {
			putChild(name, type.getRight());
		}
	}

	public void removeChild(String key) {
		children.remove(key);
	}

	/**
	 * Whether new children may be added by assignments.
	 */
	protected boolean isOpen() {
		return true;
	}

	public boolean isDynamic() {
		return isOpen();
	}

	public void seal() {
		complete = true;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isUnknown() {
		return false;
	}

	public boolean isAcyclic(Set<Value> visited) {
		return visited.add(this);
	}

	public String describe(List<Value> visited) {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
