/*
 * Models an indexed JavaScript package, function or constructor as an object type whose children
 * are pulled from an IndexedElementCache on demand, keyed by a dotted prefix such as a.b.
 * Functions carry their parameters through an ArgumentList, followed by the resolved return type.
 * getChild loads one member by name, while keys and addOverloads load every element under the
 * prefix once. Loaded packages and functions become nested IndexedTypes with the prefix extended
 * by their name. Marker children whose keys start with // record whether the type is a package, a
 * class, or has a made-up void return.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.IndexedElementCache;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.TypeResolver;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.netbeans.modules.gsf.api.ElementKind;
import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.IndexedFunction;
import org.netbeans.modules.javascript.editing.IndexedPackage;
import org.netbeans.modules.javascript.editing.IndexedProperty;

public class IndexedType extends BaseType {
	private static final Logger LOGGER = Logger.getLogger(IndexedType.class
			.getName());
	private boolean loaded = false;
	private final IndexedElementCache index;
	private final String prefix;
	private final TypeResolver resolver;
	private List<String> parameterNames = null;

	public IndexedType(IndexedFunction function,
			IndexedElementCache index, String prefix,
			TypeResolver resolver) {
		this(function.getName(), new ArgumentList(function, resolver),
				index, prefix, false, resolver, function.getType(),
				function.getKind() == ElementKind.CONSTRUCTOR);
		this.parameterNames = function != null ? function.getParameters()
				: null;
	}

	public IndexedType(IndexedPackage pkg, IndexedElementCache index,
			String prefix, TypeResolver resolver) {
		// Packages pass a null type and isPackage true, so the constructor never appends to the
		// immutable empty list.
		this(pkg.getName(), Collections.EMPTY_LIST, index, prefix, true,
				resolver, null, false);
	}

	@Deprecated
	public IndexedType(String name, List<Value> mapArguments,
			IndexedElementCache index, String prefix, boolean isPackage,
			TypeResolver resolver, String type, boolean isConstructor) {
		super(name, mapArguments);
		this.index = index;
		this.prefix = prefix;
		removeChild(prefix);
		if (isPackage) {
			putChild("//package", BuiltinTypes.BOOLEAN);
		} else if (isConstructor) {
			putChild("//class", BuiltinTypes.BOOLEAN);
		}
		this.resolver = resolver;
		// The resolved return type is appended after the parameters unless the type string equals
		// this type's prefix.
		if ((type != null) && (resolver != null)) {
			if (!type.equals(prefix)) {
				mapArguments.add(resolver.resolveType(type, true));
			}
		}
		// A function still without arguments at this point gets VOID as its return value and a
		// //fakereturn marker, so its argument list never ends up empty.
		if ((!isPackage) && (mapArguments.size() == 0)) {
			putChild("//fakereturn", BuiltinTypes.VOID);
			mapArguments.add(BuiltinTypes.VOID);
		}
	}

	public final List<String> getParameterNames() {
		return parameterNames;
	}

	/**
	 * Runs at most once. Names that getChild already looked up are skipped so their children are
	 * not put a second time.
	 */
	private void loadMembers() {
		if (loaded) {
			return;
		}
		loaded = true;
		for (IndexedElement child : index.getElements(prefix + '.')) {
			if (!loadedNames.contains(child.getName())) {
				loadElement(child);
			}
		}
	}

	private boolean loadElement(IndexedElement element) {
		if (element instanceof IndexedPackage) {
			putChild(element.getName(), new IndexedType(
					(IndexedPackage) element, index, prefix + '.'
							+ element.getName(), resolver));
			return true;
		} else if (element instanceof IndexedFunction) {
			IndexedFunction function = (IndexedFunction) element;
			putChild(function.getName(), new IndexedType(function, index,
					prefix + '.' + function.getName(), resolver));
			return true;
		} else if (element instanceof IndexedProperty) {
			IndexedProperty prop = (IndexedProperty) element;
			if ((prop.getType() != null) && (resolver != null)) {
				Value type = resolver.resolveType(prop.getType(), true);
				putChild(prop.getName(), type);
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads only elements whose fully qualified name equals prefix.id or id itself, and reports
	 * whether any of them became a child.
	 */
	private boolean loadMember(String id) {
		Set<IndexedElement> elements = index.getElements(prefix + '.' + id);

		boolean found = false;
		for (IndexedElement child : elements) {
			if (((prefix + '.' + id).equals(child.getFqn()))
					|| (id.equals(child.getFqn()))) {
				boolean returned = loadElement(child);
				found = found || returned;
			}
		}
		return found;
	}

	@Override
	public final Iterable<String> keys() {
		loadMembers();
		return super.keys();
	}

	/**
	 * Names already looked up in the index.
	 */
	private Set<String> loadedNames = new HashSet<String>();

	@Override
	@Deprecated
	public final Value getChild(String key) {
		Value result = super.getChild(key);
		// Marker keys starting with // are never looked up in the index, and every other key is
		// looked up at most once thanks to loadedNames.
		if ((result == null)
				&& ((key == null) || (!key.startsWith("//")))) {
			if (!loadedNames.contains(key)) {
				boolean found = loadMember(key);
				loadedNames.add(key);
				// When nothing matches the key, the accessor names are loaded instead; for
				// example, key name loads setName and getName as children. The final lookup below
				// still uses the original key.
				if (!found) {
					// fall back to bean-style accessors
					String capitalized = (key == null) || (key.length() == 0) ? key
							: key.length() == 1 ? key.toUpperCase()
									: key.substring(0, 1).toUpperCase()
											+ key.substring(1);
					loadMember("set" + capitalized);
					loadedNames.add("set" + capitalized);
					loadMember("get" + capitalized);
					loadedNames.add("get" + capitalized);
				}
			}
			return super.getChild(key);
		}
		return result;
	}

	@Override
	public final void addOverloads(String name, List<Pair<String, Value>> types) {
		loadMembers();
		super.addOverloads(name, types);
	}

	@Override
	public final Collection<Value> getOverloads(String name) {
		return super.getOverloads(name);
	}

	@Override
	public final boolean isUnknown() {
		return false;
	}

	@Override
	protected final boolean isOpen() {
		return true;
	}

	public final String getPrefix() {
		return prefix;
	}

	@Override
	public final boolean isDynamic() {
		return false;
	}
}
