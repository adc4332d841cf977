/*
 * Types an `in` expression as BOOLEAN. Both operands are still resolved in the current scope so
 * that their sub-expressions get typed, but their results are discarded.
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

@Aliases(value = "IN : | * - * -.")
public final class InRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    resolver.resolveType(ast.getFirstChild(), scope);

    resolver.resolveType(ast.getFirstChild().getNext(), scope);

    // CutMode.CUT is attached here, whereas InstanceOfRule returns a boolean binding with no cut
    // mode.
    return new TypeBinding(BuiltinTypes.BOOLEAN, CutMode.CUT);
  }
}
