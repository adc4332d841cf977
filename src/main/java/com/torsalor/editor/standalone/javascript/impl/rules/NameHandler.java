package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.TypeResolver;
import com.torsalor.editor.standalone.javascript.impl.flow.types.IndexedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.Map;
import java.util.Set;

import org.mozilla.nb.javascript.Node;
import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.IndexedFunction;
import org.netbeans.modules.javascript.editing.IndexedPackage;

/**
 * Name reference.
 *
 * The name is looked up in scope. When nothing binds it, indexed packages and
 * functions of that name are tried; otherwise a placeholder is declared and
 * the name is reported as unknown. Near the caret, bindings that the name
 * prefixes are offered for completion.
 */
@Aliases(value = {
		"NAME : NAME[name=getString]",
		"BINDNAME : BINDNAME[name=getString]"
})
public final class NameHandler extends AbstractRule {

	@Override
	public final TypeBinding evaluate(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {

		String name = match.get("name");
		Value value;

		// The lookup returns the value and an offset. A binding whose offset lies before the host
		// offset is what the unknown report below checks.
		Pair<Value, Integer> info =
				builtins.lookup(name, node.getSourceStart(), node.getSourceEnd());
		value = info != null ? info.getLeft() : null;
		// The binding is built before any placeholder is declared. The prefix branches therefore
		// return the looked-up value, which is null when the name is unbound.
		TypeBinding binding =
				new TypeBinding(value, builtins.contextOf(name));

		// Report unknowns before assigning placeholder types.
		if (value != null
				&& info.getRight() < host.getEndOffset()
				&& ((value.isUnknown()
						&& !(ValueRule.unwrap(value) instanceof ObjectType))
				|| (value instanceof ObjectType
						&& builtins.isDynamicName(name)))) {
			// report the name as "name unknown."
			host.reportError(node.getSourceStart(), node.getSourceEnd(),
					name + " unknown.");
		}

		if (value == null) {
			// look for indexed packages or functions matching the name
			Set<IndexedElement> hits =
					host.getElementCache().getElements(name);
			// The found elements are filtered to exact name matches. The first package or function
			// among them is returned, and other kinds are skipped.
			for (IndexedElement hit : hits) {
				if (!name.equals(hit.getName())) {
					continue;
				}
				if (hit instanceof IndexedPackage) {
					IndexedType indexed =
							new IndexedType(
									(IndexedPackage) hit,
									host.getElementCache(),
									name,
									new TypeResolver(
											builtins, logger));

					// The indexed type is tracked and registered at the name's source range before
					// it is returned.
					builtins.track(indexed);
					builtins.addIndexed(indexed, node.getSourceStart(),
							node.getSourceEnd());
					return new TypeBinding(indexed);
				}
				if (hit instanceof IndexedFunction) {
					IndexedType indexed =
							new IndexedType(
									(IndexedFunction) hit,
									host.getElementCache(),
									name,
									new TypeResolver(
											builtins, logger));
					builtins.track(indexed);
					builtins.addIndexed(indexed, node.getSourceStart(),
							node.getSourceEnd());
					return new TypeBinding(indexed);
				}
			}

			// a name that prefixes a binding in scope is offered for
			// completion instead of being reported
			boolean[] category = ValueRule.classifyRange(node, host);
			if (category[0]) {
				// The prefix is the name cut at the caret. For "document" starting at offset 10
				// with the caret at 13, the lookup is for "doc". Math.min keeps the cut within the
				// name when the caret is past its end.
				Pair<Value, Boolean> prefix = builtins.lookupPrefix(name
						.substring(0, Math.min(name.length(), host
								.getCaretOffset()
								- node.getSourceStart())));
				if (prefix.getRight()) {
					host.offerCompletion(prefix.getLeft(), "");
					return binding;
				}
			}
			// this is not a known symbol or prefix
			// The placeholder is declared before the error is reported. The returned binding keeps
			// the context found for the name.
			value = builtins.declareUnknown(name, host
					.newUnknownName(), node.getSourceStart(), node
					.getSourceEnd());
			host.reportError(node.getSourceStart(), node
					.getSourceEnd(), name + " unknown.");

			return new TypeBinding(value, binding.getContext());

		} else {
			// offer bindings that the name prefixes for completion
			boolean[] category = ValueRule.classifyRange(node, host);
			if (category[0]) {
				Pair<Value, Boolean> prefix = builtins.lookupPrefix(name
						.substring(0, Math.min(name.length(), host
								.getCaretOffset()
								- node.getSourceStart())));
				if (prefix.getRight()) {
					host.offerCompletion(prefix.getLeft(), "");
					return binding;
				}
			}
			// Only when the caret sits right after the name and the parser sanitized text there does
			// that text take part.
			if (ValueRule.isAdjacentAfter(node, host) && host.hasSanitizedContents()) {
				String sanitized = host.getSanitizedContents();

				if (".".equals(sanitized)) {
					// offer the value's members after a dot
					host.offerCompletion(ValueRule.unwrap(value), "");

				} else {
					// offer bindings prefixed by the name plus the sanitized
					// text
					String updatedName = name + sanitized;
					int len = Math.min(updatedName.length(), host
							.getCaretOffset()
							- node.getSourceStart());
					// Only a sanitized text that starts with an identifier character extends the
					// name, so "ab" plus "c" looks up a prefix of "abc".
					if (Character
							.isJavaIdentifierPart(sanitized.charAt(0))) {
						Pair<Value, Boolean> prefix = builtins
								.lookupPrefix(updatedName.substring(0, len));
						if (prefix.getRight()) {
							host.offerCompletion(prefix.getLeft(), "");
						}
					}

				}
			}
		}
		// The returned binding is the looked-up one, unchanged by any completion offers above.
		return binding;
	}

}
