/*
 * Types an anonymous FUNCTION node by handing it to FunctionRule.processFunction with a generated
 * name, the node, its first child, the current scope, the resolver and the inherited logger.
 * Whatever that call builds is returned unchanged.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "FUNCTION : |")
public class AnonymousFunctionRule extends AbstractRule {

  /**
   * Each call asks the resolver for a new unknown name, so two anonymous functions never end up
   * sharing a name.
   */
  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, final ResolverHost resolver) {
    // The name is "lambda_" plus a fresh unknown name, so each function gets its own name.
    return FunctionRule.processFunction(
        "lambda_" + resolver.newUnknownName(),
        ast,
        ast.getFirstChild(),
        scope,
        resolver,
        logger);
  }
}
