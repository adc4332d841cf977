/*
 * Types a try statement. The try block is resolved in the enclosing scope. Each catch clause then
 * gets a sub-scope in which the exception name is declared and, if possible, typed from JsDoc, and
 * finally blocks are resolved back in the enclosing scope. Child kinds other than CATCH and
 * FINALLY are skipped. The statement as a whole is typed UNKNOWN with CUT.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.JsDocTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

@Aliases(value = "TRY : | * - CATCH | NAME - * - * -.")
public class TryCatchRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    Node node = ast.getFirstChild();
    // The first child is the guarded block, so it sees the outer scope.
    resolver.resolveType(node, scope);

    for (node = node.getNext(); node != null; node = node.getNext()) {
      switch (node.getType()) {
        case Token.CATCH: {
          final Node catchName = node.getFirstChild();
          // A CATCH with no children is skipped entirely.
          if (catchName != null) {
            String name = catchName.getString();
            Node catchCondition = catchName.getNext();
            // The catch children are read as name, condition and body, in that order.
            Node catchBody = catchCondition.getNext();
            int scopeEnd = catchBody.getSourceEnd();
            // the catch scope extends up to the following clause or the end of the try statement
            if (node.getNext() == null) {
              // For the last clause, the end moves out to the try statement's end, and only if
              // that end lies beyond the body.
              if (ast.getSourceEnd() > catchBody.getSourceEnd()) {
                scopeEnd = ast.getSourceEnd();
              }
            } else if ((node.getNext().getType() == Token.FINALLY || node.getNext().getType() == Token.CATCH) &&
                node.getNext().getSourceStart() - 1 > catchBody.getSourceEnd()) {
              // Example: if the body ends at 120 and the next clause starts at 130, the scope ends
              // at 129. If the next clause starts at 121, 120 is not greater than 120, so the body
              // end stays.
              scopeEnd = node.getNext().getSourceStart() - 1;
            }

            BuiltinTypes catchScope = scope.subScope(
                catchBody.getSourceStart(),
                scopeEnd
            );

            // The exception name is declared with a fresh unknown type name over the name's source
            // range, so uses inside the body resolve to it.
            Value catchVariable = catchScope.declare(name, resolver.newUnknownName(), catchName.getSourceStart(), catchName.getSourceEnd());

            Pair<Value, Boolean> p = JsDocTypes.resolveJsDocTypeWithFlag(catchName, resolver , catchScope, logger, catchVariable);
            if (Boolean.FALSE.equals(p.getRight())) {
              // When JsDoc yields no type (the flag is FALSE), the variable is marked UNRESOLVED.
              // A null flag leaves it unmarked.
              catchScope.markAs(catchVariable, ScopeBuilder.UNRESOLVED);
            }

            // An EMPTY condition means the clause has no guard expression, so there is nothing to
            // resolve.
            if (catchCondition.getType() != Token.EMPTY) {
              resolver.resolveType(catchCondition, catchScope);
            }
            resolver.resolveType(catchBody, catchScope);
          }
          break;
        }
        case Token.FINALLY: {
          final Node finallyBlock = node.getFirstChild();
          if (finallyBlock != null) {
            // The finally block uses the enclosing scope, so it cannot see the exception name.
            resolver.resolveType(finallyBlock, scope);
          }
          break;
        }
      }
    }

    return new TypeBinding(BuiltinTypes.UNKNOWN, CutMode.CUT);
  }


}
