package com.torsalor.editor.standalone.javascript.impl.flow;

import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.AbstractType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.BaseType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.NamedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.PackageImporter;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.nb.javascript.Node;

/**
 * The scope chain and type environment the rules work on. Each instance is one scope over a source
 * range; nested scopes see the names of the enclosing ones. A declared name holds a placeholder that
 * takes the type it is bound or unified with.
 */
public final class BuiltinTypes {

	public static final NamedType UNKNOWN = new NamedType(Node.UNKNOWN_TYPE);
	public static final NamedType NUMBER = new NamedType("Number");
	public static final NamedType BOOLEAN = new NamedType("Boolean");
	public static final NamedType VOID = new NamedType("void");
	public static final NamedType UNDEFINED = new NamedType("undefined");
	public static final NamedType NULL = new NamedType("null");
	public static final NamedType PRIMITIVE = new NamedType("primitive");
	public static final NamedType CUT_TYPE = new NamedType("cut");
	public static final NamedType PACKAGE_MARKER = new NamedType("package");

	private static final Set<Value> SENTINELS = new HashSet<Value>(Arrays.<Value>asList(
			UNKNOWN, UNDEFINED, BOOLEAN, VOID, NULL, PRIMITIVE, CUT_TYPE));

	/** Declarations without a source position. */
	private static final int NO_OFFSET = Integer.MAX_VALUE;

	/** A declared name's value. */
	private static final class Placeholder extends AbstractType {
		Placeholder(String typeName) {
			super(new NamedType(typeName));
		}
	}

	private static final class Binding {
		final Value value;
		final int offset;
		final boolean dynamic;

		Binding(Value value, int offset, boolean dynamic) {
			this.value = value;
			this.offset = offset;
			this.dynamic = dynamic;
		}
	}

	/** State shared by all scopes of one tree. */
	private static final class Shared {
		final Deque<BuiltinTypes> functions = new ArrayDeque<BuiltinTypes>();
		final List<ObjectType> tracked = new ArrayList<ObjectType>();
		final Map<Integer, Value> marks = new HashMap<Integer, Value>();
	}

	private final BuiltinTypes parent;
	private final Shared shared;
	private final Map<String, Binding> names = new LinkedHashMap<String, Binding>();
	private final Map<String, TypeNode> contexts = new HashMap<String, TypeNode>();
	private final List<ObjectType> withObjects = new ArrayList<ObjectType>();
	/** For a function's scope: the function, its name and the scope that declares it. */
	private ObjectType function;
	private String functionName;
	private BuiltinTypes declaringScope;

	public BuiltinTypes() {
		this(null);
	}

	private BuiltinTypes(BuiltinTypes parent) {
		this.parent = parent;
		this.shared = parent == null ? new Shared() : parent.shared;
	}

	public static NamedType namedType(String name) {
		return new NamedType(name);
	}

	public static ObjectType emptyType() {
		return ScopeBuilder.create();
	}

	public static Value stringType() {
		return namedType("String");
	}

	public static boolean isSentinel(Value value) {
		return SENTINELS.contains(value);
	}

	private BuiltinTypes root() {
		return parent == null ? this : parent.root();
	}

	/** A nested scope over the source range; the rules hand it to the nodes of that range. */
	public BuiltinTypes scopeBetween(int start, int end) {
		return new BuiltinTypes(this);
	}

	public BuiltinTypes subScope(int start, int end) {
		return scopeBetween(start, end);
	}

	/** Makes the importer callable by its name everywhere. */
	public void addImporter(PackageImporter importer) {
		registerType(importer);
	}

	/** Makes the type visible everywhere by its name. */
	public void registerType(ObjectType type) {
		root().names.put(type.getName(), new Binding(type, NO_OFFSET, false));
	}

	/** Makes the members of the package visible everywhere by their names. */
	public void importPackage(ObjectType pkg) {
		root().withObjects.add(pkg);
	}

	/** Makes the members of the object visible by their names in this scope. */
	public void enterWith(ObjectType object) {
		withObjects.add(object);
	}

	public void enterObject(ObjectType object) {
		enterWith(object);
	}

	public Value declare(String name, String typeName) {
		return declare(name, typeName, NO_OFFSET, NO_OFFSET);
	}

	/** Declares the name in this scope with a fresh placeholder of the unknown type typeName. */
	public Value declare(String name, String typeName, int start, int end) {
		Value value = new Placeholder(typeName);
		names.put(name, new Binding(value, start, false));
		return value;
	}

	/** Declares a name that was used without a declaration. */
	public Value declareUnknown(String name, String typeName, int start, int end) {
		Value value = new Placeholder(typeName);
		names.put(name, new Binding(value, start, true));
		return value;
	}

	/**
	 * Declares the function in this scope and makes it the value of fnScope: its members are a
	 * placeholder per parameter, then one for the return type. With enter set, fnScope becomes the
	 * current scope until exitScope.
	 */
	public ObjectType defineFunction(String name, List<String> paramNames, String typeName,
			BuiltinTypes fnScope, int start, int end, boolean enter) {
		List<Value> members = new ArrayList<Value>();
		for (int i = 0; i <= paramNames.size(); i++) {
			members.add(new Placeholder(typeName));
		}
		ObjectType fn = new BaseType(name, members);
		names.put(name, new Binding(fn, start, false));
		fnScope.function = fn;
		fnScope.functionName = name;
		fnScope.declaringScope = this;
		if (enter) {
			shared.functions.push(fnScope);
		}
		return fn;
	}

	public void exitScope() {
		shared.functions.poll();
	}

	/** The scope of the function being resolved, or null outside functions. */
	public BuiltinTypes currentScope() {
		return shared.functions.peek();
	}

	public Value getScopeValue(BuiltinTypes scope) {
		return scope == null ? null : scope.function;
	}

	public TypeNode getScopeNode(BuiltinTypes scope) {
		return scope == null || scope.declaringScope == null ? null
				: scope.declaringScope.contextOf(scope.functionName);
	}

	private Binding find(String name) {
		for (BuiltinTypes scope = this; scope != null; scope = scope.parent) {
			Binding binding = scope.names.get(name);
			if (binding != null) {
				return binding;
			}
			for (int i = scope.withObjects.size() - 1; i >= 0; i--) {
				Value member = scope.withObjects.get(i).getChild(name);
				if (member != null) {
					return new Binding(member, NO_OFFSET, false);
				}
			}
		}
		return null;
	}

	public Value lookup(String name) {
		Binding binding = find(name);
		return binding == null ? null : binding.value;
	}

	/** The value of the name with the offset of its declaration, or null. */
	public Pair<Value, Integer> lookup(String name, int start, int end) {
		Binding binding = find(name);
		return binding == null ? null : new Pair<Value, Integer>(binding.value, binding.offset);
	}

	public Value lookupAt(String name, int start, int end) {
		return lookup(name);
	}

	public Value lookupValue(String name, int start, int end) {
		return lookup(name);
	}

	public boolean isDynamicName(String name) {
		Binding binding = find(name);
		return binding != null && binding.dynamic;
	}

	/** The visible names, the innermost scope first and the latest declaration first in each. */
	public Iterable<String> names() {
		Set<String> result = new LinkedHashSet<String>();
		for (BuiltinTypes scope = this; scope != null; scope = scope.parent) {
			List<String> own = new ArrayList<String>(scope.names.keySet());
			for (int i = own.size() - 1; i >= 0; i--) {
				result.add(own.get(i));
			}
		}
		return result;
	}

	public Iterable<String> getNames() {
		return names();
	}

	/** An object holding the visible names that start with the prefix, and whether there is any. */
	public Pair<Value, Boolean> lookupPrefix(String prefix) {
		ObjectType result = new BaseType("/internal", new ArrayList<Value>());
		boolean any = false;
		for (String name : names()) {
			if (name.startsWith(prefix) && !ScopeBuilder.isHidden(name)) {
				result.putChild(name, lookup(name));
				any = true;
			}
		}
		return new Pair<Value, Boolean>(result, any);
	}

	public void put(String name, TypeNode node) {
		contexts.put(name, node);
	}

	public TypeNode contextOf(String name) {
		for (BuiltinTypes scope = this; scope != null; scope = scope.parent) {
			TypeNode node = scope.contexts.get(name);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	/** The innermost placeholder of a chain of placeholders, or null when value is none. */
	private static Placeholder innermost(Value value) {
		Placeholder last = null;
		while (value instanceof Placeholder) {
			last = (Placeholder) value;
			value = last.getTarget();
		}
		return last;
	}

	private static boolean reaches(Value from, Value to) {
		for (Value v = from; v instanceof AbstractType; v = ((AbstractType) v).getWrapped()) {
			if (v == to) {
				return true;
			}
		}
		return false;
	}

	/** Gives the placeholder behind target the value, while it has no known type yet. */
	public void bind(Value target, Value value) {
		Placeholder placeholder = innermost(target);
		if (placeholder != null && value != null && placeholder.isUnknown() && !reaches(value, placeholder)) {
			placeholder.attach(value);
		}
	}

	/** Gives the placeholder the value, whatever type it had. */
	public void assign(Value target, Value value) {
		if (target instanceof Placeholder && value != null && !reaches(value, target)) {
			((Placeholder) target).attach(value);
		}
	}

	/** Binds whichever side is still without a known type to the other. */
	public void unify(Value a, Value b) {
		if (a != null && a.isUnknown() && innermost(a) != null) {
			bind(a, b);
		} else if (b != null && b.isUnknown() && innermost(b) != null) {
			bind(b, a);
		}
	}

	public void markAs(Value value, Value marker) {
		bind(value, marker);
	}

	/** Records the value shown at a source range. */
	public void markRange(Value value, int start, int end) {
		shared.marks.put(start, value);
	}

	public void track(ObjectType type) {
		shared.tracked.add(type);
	}

	/** Makes an indexed type met by its name visible by that name everywhere. */
	public void addIndexed(ObjectType type, int start, int end) {
		root().names.put(type.getName(), new Binding(type, start, false));
	}
}
