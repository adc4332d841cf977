/*
 * Presents a function's parameters as a lazily filled list of Values. The first entries come from
 * the function's parameter names and are resolved to types on first get. Entries past them can
 * only be appended. A caller such as IndexedType appends the return type after the parameters, so
 * a two-parameter function grows from size 2 to 3.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.StubWriter;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.TypeResolver;

import java.util.AbstractList;
import java.util.List;

import org.netbeans.modules.javascript.editing.IndexedFunction;

final class ArgumentList extends AbstractList {
	private Value[] values;
	private int count = 0;
	private List<String> names;
	private IndexedFunction function;
	private TypeResolver resolver;

	ArgumentList(IndexedFunction function, TypeResolver resolver) {
		this.function = function;
		this.resolver = resolver;
		this.names = function.getParameters();
		count = names.size();
		values = new Value[count];
	}

	@Override
	public final int size() {
		return count;
	}

	@Override
	public final void add(int index, Object e) {
		Value n = (Value) e;
		// Indexes below the parameter count are fixed. Since count starts at that count, only
		// index == count gets past both checks, which is the index AbstractList.add(Object)
		// passes.
		if ((index >= 0) && (index < this.names.size())) {
			throw new IllegalArgumentException("Cannot replace arguments");
		}
		if (index != this.count) {
			throw new IllegalArgumentException(
					"Cannot replace anything actually, just add items");
		}
		Value[] newvals = new Value[this.count + 1];
		for (int i = 0; i < this.count; i++) {
			newvals[i] = this.values[i];
		}
		newvals[this.count] = n;
		this.count += 1;
		this.values = newvals;
	}

	@Override
	public final Object set(int index, Object e) {
		Value n = (Value) e;
		if ((index >= 0) && (index < this.names.size())) {
			throw new IllegalArgumentException("Cannot replace arguments");
		}
		Value f = values[index];
		values[index] = n;
		return f;
	}

	@Override
	public final Object get(int index) {
		// A null slot inside the parameter range is resolved once and then cached in values.
		// Resolution tries the raw name first. For names starting with an underscore it then tries
		// the JS form from StubWriter, then PRIMITIVE for Java primitive names or BOOLEAN for
		// _boolean. Every other case, including having no resolver, gives UNKNOWN.
		if ((values[index] == null) && (index >= 0)
				&& (index < this.names.size())) {
			String n = names.get(index);
			if (resolver != null) {
				Value resolved = resolver.resolveType(n, true);

				if (resolved != null) {
					values[index] = resolved;
				} else {
					if (n.startsWith("_")) {
						resolved = resolver.resolveType(
								StubWriter.toJsTypeName(n), true);
						if (resolved != null) {
							this.values[index] = resolved;
						} else {
							if (StubWriter.isPrimitiveTypeName(n)) {
								this.values[index] = BuiltinTypes.PRIMITIVE;
							} else if ("_boolean".equals(n)) {
								this.values[index] = BuiltinTypes.BOOLEAN;
							} else {
								new StringBuilder().append("Parameter which isn't a proper type nor a Java primitive:")
										.append(n);
								values[index] = BuiltinTypes.UNKNOWN;
							}
						}
					} else {
						values[index] = BuiltinTypes.UNKNOWN;
					}
				}
			} else {
				values[index] = BuiltinTypes.UNKNOWN;
			}
		}
		return values[index];
	}
}
