/*
 * Pairs a type with a keep flag and an optional TypeNode context. Constructors without a flag keep
 * the type, and those without a context leave it null.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;

public class TypeBinding {
	private Value type;
	private boolean keep;
	private TypeNode context;

	@SuppressWarnings("unused")
	private TypeBinding() {
	}

	public TypeBinding(Value type, TypeNode context) {
		this(type, true, context);
	}

	public TypeBinding(Value type) {
		this(type, true);
	}

	/**
	 * Only CutMode.CUT makes the binding cut; any other mode, including null, keeps the type.
	 * isCut is therefore true only when keep is false.
	 */
	public TypeBinding(Value type, CutMode mode) {
		this(type, !CutMode.CUT.equals(mode));
	}

	public TypeBinding(Value type, boolean keep) {
		this(type, keep, null);
	}

	public TypeBinding(Value type, CutMode mode, TypeNode context) {
		this(type, !CutMode.CUT.equals(mode), context);
	}

	public TypeBinding(Value type, boolean keep, TypeNode context) {
		this.context = context;
		this.type = type;
		this.keep = keep;
	}

	public Value getType() {
		return type;
	}

	public boolean isCut() {
		if (!keep) {
			return true;
		}
		return false;
	}

	public TypeNode getContext() {
		return context;
	}
}
