/*
 * Callable builtin types whose argument list holds only a VOID return and whose apply method acts
 * on a scope.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;

import java.util.Collections;

public abstract class PackageImporter extends BaseType {
	public static final PackageImporter IMPORT_PACKAGE = new PackageImporter(
			"importPackage") {
		@Override
		public final void apply(ObjectType scope, BuiltinTypes builtins) {
			if (scope == null)
				return;
			// Each member of the scope is unwrapped and handed to builtins.importPackage only if
			// it is an object type carrying the //package marker that IndexedType puts on
			// packages.
			for (Value child : scope.getMembers()) {
				Value pkg = ValueRule.unwrap(child);
				if ((pkg instanceof ObjectType)) {
					ObjectType oPkg = (ObjectType) pkg;
					if (oPkg.getChild("//package") != null) {
						builtins.importPackage(oPkg);
					}
				}
			}
		}
	};

	public PackageImporter(String name) {
		super(name, Collections.singletonList(BuiltinTypes.VOID));
	}

	public abstract void apply(ObjectType scope,
			BuiltinTypes builtins);
}
