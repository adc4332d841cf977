/*
 * Types a GET node as the type of its first child, resolved in the current scope, and tags the
 * result with CutMode.CUT.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "GET : | -.")
public final class CutChildRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(
      Map<String, String> bindings,
      Node ast,
      BuiltinTypes scope, ResolverHost resolver) {
    // Only the first child is resolved, and a null result from the resolver goes straight into the
    // binding without a check.
    return new TypeBinding(resolver.resolveType(ast.getFirstChild(), scope), CutMode.CUT);
  }
}
