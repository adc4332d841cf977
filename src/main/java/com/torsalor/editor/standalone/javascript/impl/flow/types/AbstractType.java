package com.torsalor.editor.standalone.javascript.impl.flow.types;

import java.util.List;
import java.util.Set;

/**
 * A value that stands for another one, its target, which attach replaces.
 */
public abstract class AbstractType implements Value {
	private Value target;

	protected AbstractType(Value target) {
		this.target = target;
	}

	public Value getTarget() {
		return target;
	}

	/**
	 * The value this one stands for, as ValueRule.unwrap peels it.
	 */
	public Value getWrapped() {
		return resolve();
	}

	public Value resolve() {
		return target;
	}

	public void attach(Value value) {
		target = value;
	}

	public boolean isUnknown() {
		Value value = resolve();
		return value == null || value.isUnknown();
	}

	public boolean isAcyclic(Set<Value> visited) {
		if (!visited.add(this)) {
			return false;
		}
		Value value = resolve();
		return value == null || value.isAcyclic(visited);
	}

	public String describe(List<Value> visited) {
		Value value = resolve();
		if (value == null || visited.contains(this)) {
			return "?";
		}
		visited.add(this);
		return value.describe(visited);
	}
}
