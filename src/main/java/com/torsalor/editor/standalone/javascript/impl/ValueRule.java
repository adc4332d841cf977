/*
 * Base for rules that build a Value from a parsed node, plus static helpers that place the editor
 * caret relative to node source offsets. Subclasses implement build; rule names come from an
 * Aliases annotation on the subclass, and unwrap peels AbstractType wrappers off a value.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.AbstractType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;
import java.util.logging.Logger;

import org.mozilla.nb.javascript.Node;

public abstract class ValueRule<R extends Value> implements
		RequiredTypesProvider {
	protected final Logger logger = Logger
			.getLogger(getClass().getName());

	/**
	 * classifyRange returns these shared arrays: the first flag means the caret counts as on the
	 * node, the second that it does so only by sitting one past the end; callers must not change
	 * them.
	 */
	private static boolean[] INSIDE = { true, false };

	private static boolean[] INSIDE_OR_ADJACENT = { true, true };

	private static boolean[] OUTSIDE = { false, false };

	public abstract Value build(Map<String, String> properties,
			Node node, BuiltinTypes builtins, ResolverHost host);

	public final boolean[] checkRange(Node node, ResolverHost host) {
		return classifyRange(node, host);
	}

	public static boolean isBetween(Node pre, Node post,
			ResolverHost caller) {
		return isBetweenOffsets(pre, post, caller.getCaretOffset());
	}

	/**
	 * Both bounds are strict: with pre ending at 9 and post starting at 12, carets 10 and 11 are
	 * between, while 9 and 12 are not.
	 */
	public static boolean isBetweenOffsets(Node pre, Node post, int caretOffset) {
		if ((pre.getSourceEnd() < caretOffset)
				&& (caretOffset < post.getSourceStart())) {
			return true;
		}
		return false;
	}

	public static boolean isAdjacentAfter(Node pre, ResolverHost caller) {
		if (caller.getCaretOffset() == pre.getSourceEnd() + 1) {
			return true;
		}
		return false;
	}

	public static boolean[] classifyRange(Node pre, ResolverHost caller) {
		int caretOffset = caller.getCaretOffset();
		boolean step = false;
		// at the document end, a string node whose text length differs from
		// its source range also matches a caret just after it
		if ((caretOffset == caller.getDocument().getLength())
				&& ((pre instanceof Node.StringNode))) {
			Node.StringNode stringNode = (Node.StringNode) pre;
			step = stringNode.getString().length() != stringNode
					.getSourceEnd() - stringNode.getSourceStart();
		}
		// With a node spanning 5..9, carets 5 through 9 are INSIDE, caret 10 is INSIDE_OR_ADJACENT
		// only when step is set, and anything else is OUTSIDE.
		if (pre.getSourceStart() <= caretOffset) {
			if (caretOffset <= pre.getSourceEnd()) {
				return INSIDE;
			}
			if ((step) && (caretOffset == pre.getSourceEnd() + 1)) {
				return INSIDE_OR_ADJACENT;
			}
			return OUTSIDE;
		}
		return OUTSIDE;
	}

	protected ValueRule() {
	}

	@Override
	@Deprecated
	public final String toString() {
		return "Rule " + getRuleNames()[0];
	}

	public final String[] getRuleNames() {
		Aliases aliases;
		if ((aliases = getClass().getAnnotation(Aliases.class)) != null) {
			return aliases.value();
		}
		// Without an Aliases annotation the rule has no names.
		return new String[0];
	}

	public Class[] requiredTypes() {
		return new Class[0];
	}

	public static Value unwrap(Value value) {
		// Loops because a wrapper can wrap another wrapper; null passes through unchanged since it
		// is not an AbstractType.
		while ((value instanceof AbstractType)) {
			value = ((AbstractType) value).getWrapped();
		}
		return value;
	}
}
