package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Expression statement wrapper.
 *
 * An {@code error} name under an {@code EXPR_RESULT} node at position 0:0
 * marks a parse failure. Report it over the statement's range and cut.
 */
@Aliases(value = {
		"EXPR_RESULT : | NAME[name=getString] -."
})
public final class ExprResultHandler extends AbstractRule {

	@Override
	public final TypeBinding evaluate(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {

		// Only a name exactly equal to "error" with an empty 0..0 range counts. A user variable
		// called error has a real range and falls through.
		if ("error".equals(match.get("name"))
				&& node.getFirstChild().getSourceStart() == 0
				&& node.getFirstChild().getSourceEnd() == 0) {
			String text = host.nearestErrorMessage(node.getSourceStart(),
					node.getSourceEnd());
			// When the host has no error message for the range, the message carries no suffix.
			String message = text == null
					? "Parser error."
					: "Parser error: " + text;
			host.reportError(node.getSourceStart(), node.getSourceEnd(),
					message);
			return new TypeBinding(null, CutMode.CUT);
		}
		// Any other expression statement is left as is and returns no cut.
		return new TypeBinding(null, CutMode.DONTCUT);
	}

	@Override
	public final Class[] requiredTypes() {
		return new Class[] {
				ExpressionStatementRule.class
		};
	}

}
