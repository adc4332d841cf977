/*
 * Gives BREAK and CONTINUE nodes the UNKNOWN type without resolving any of their children, because
 * a jump carries no value.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "BREAK,CONTINUE : |.")
public final class BreakContinueRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // The binding holds only the type, with no type-graph variable node or cut mode attached.
    return new TypeBinding(BuiltinTypes.UNKNOWN);
  }
}
