/*
 * Gives an expression statement or a throw statement the type of its first child, resolved in the
 * current scope.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "EXPR_RESULT,THROW : | -.")
public class ExpressionStatementRule extends ValueRule<Value> {

  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // Only the first child is looked at, because these statements wrap a single expression.
    Value binding = resolver.resolveType(ast.getFirstChild(), scope);
    if (binding != null) {
      return binding;
    }
    // A null resolution becomes UNKNOWN here instead of being passed upward.
    return BuiltinTypes.UNKNOWN;
  }
}
