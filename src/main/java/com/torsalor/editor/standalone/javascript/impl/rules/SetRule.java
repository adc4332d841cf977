/*
 * Types a SET node as the type of its first child, resolved in the current scope, with
 * CutMode.CUT.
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

@Aliases(value = "SET : | -.")
public final class SetRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // Any null returned by the resolver is placed in the binding as is. Later siblings are not
    // resolved by this rule.
    return new TypeBinding(resolver.resolveType(ast.getFirstChild(), scope), CutMode.CUT);
  }
}
