/*
 * Types `typeof name` as a string and reports "<name> unknown." over the node's range when the
 * name has no binding in the scope.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "TYPEOFNAME : |.")
public final class TypeOfNameRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // Only the existence of the name is checked. A found name is not marked or resolved further,
    // and the result is a string either way.
    if (null == scope.lookup(ast.getString())) {
      resolver.reportError(ast.getSourceStart(), ast.getSourceEnd(),
          ast.getString() + " unknown.");
    }
    return new TypeBinding(BuiltinTypes.stringType());
  }
}
