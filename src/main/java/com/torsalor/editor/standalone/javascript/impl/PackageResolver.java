/*
 * Resolves dotted names such as java.util.List to object types through the JavaScript index.
 * resolve hands the first two segments to resolvePackage, which finds the package, registers a
 * synthetic root type holding it with the given BuiltinTypes and returns the package type. resolve
 * then walks the remaining segments as children.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.TypeResolver;
import com.torsalor.editor.standalone.javascript.impl.flow.types.IndexedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.IndexedPackage;

public class PackageResolver {
	private static final Logger logger = Logger.getLogger(PackageResolver.class
			.getName());

	public static ObjectType resolve(String path, BuiltinTypes builtins,
			IndexedElementCache elementCache) {
		String[] parts;
		// Names with fewer than two segments, such as "List", cannot name a package and give null.
		if ((parts = path.split("\\.")).length < 2) {
			return null;
		}
		ObjectType type;
		if ((type = resolvePackage(parts[0], parts[1],
				logger, elementCache, builtins)) != null) {
			// For "java.util.List" the walk starts at the java.util package and takes its
			// unwrapped child "List"; a child that is not an ObjectType, or a missing step, ends
			// the walk with null.
			for (int i = 2; (i < parts.length) && (type != null); i++) {
				try {
					type = (ObjectType) ValueRule.unwrap(type
							.getChild(parts[i]));
				} catch (ClassCastException e) {
					type = null;
				}
			}
			if (type != null) {
				return type;
			}
			return null;
		}
		return null;
	}

	public static ObjectType resolvePackage(String root,
			String name, Logger log,
			IndexedElementCache elementCache, BuiltinTypes builtins) {
		String fqn = root + "." + name;
		for (Iterator iterator = elementCache
				.getElements(fqn).iterator(); iterator.hasNext();) {
			IndexedElement element;
			IndexedPackage indexedPackage;
			// The first IndexedPackage whose fqn equals either "root.name" or the bare name wins.
			if (((element = (IndexedElement) iterator.next()) instanceof IndexedPackage)
					&& (((indexedPackage = (IndexedPackage) element)
							.getFqn().equals(fqn))
							|| (indexedPackage.getFqn()
									.equals(name)))) {
				// synthetic root object holding the resolved package as a child
				ObjectType rootType = new IndexedType(
						root,
						new ArrayList(),
						elementCache,
						root,
						true,
						new TypeResolver(builtins, log), null, false);
				IndexedType packageType = new IndexedType(indexedPackage,
						elementCache, fqn,
						new TypeResolver(builtins, log));
				// The root gets the package under its short name plus a package marker child, and
				// drops any child named after itself, before builtins registers it.
				rootType.putChild(name, packageType);
				rootType.putChild("//package", BuiltinTypes.PACKAGE_MARKER);

				rootType.removeChild(rootType.getName());
				builtins.registerType(rootType);
				return packageType;
			}
		}
		return null;
	}
}
