package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Every NUMBER node yields the built-in number type, and the literal's value is never inspected.
 */
@Aliases(value = "NUMBER :")
public final class NumberLiteralRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // The shared Number node of the type graph is paired with the type, so callers still receive a
    // variable node.
    return new TypeBinding(BuiltinTypes.NUMBER, resolver.getNumberType(scope));
  }
}
