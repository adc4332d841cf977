/*
 * Builds, once, the ordered array of type-inference rules. createRules makes a fresh instance of
 * every rule, computeOrder sorts one such set by the dependencies each rule declares in
 * requiredTypes, and getRules places a second, separately created set into the slots that order
 * gives. Providers that are not AbstractRule are wrapped in a DelegatingRule. The result is kept
 * in a static field with no locking around its creation.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.ForRule;
import com.torsalor.editor.standalone.javascript.impl.rules.WithRule;
import com.torsalor.editor.standalone.javascript.impl.rules.TypeofRule;
import com.torsalor.editor.standalone.javascript.impl.rules.FunctionRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ExprVoidRule;
import com.torsalor.editor.standalone.javascript.impl.rules.GetElemRule;
import com.torsalor.editor.standalone.javascript.impl.rules.AddRule;
import com.torsalor.editor.standalone.javascript.impl.rules.CutChildRule;
import com.torsalor.editor.standalone.javascript.impl.rules.NumberLiteralRule;
import com.torsalor.editor.standalone.javascript.impl.rules.SequenceRule;
import com.torsalor.editor.standalone.javascript.impl.rules.LoopRule;
import com.torsalor.editor.standalone.javascript.impl.rules.AnonymousFunctionRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ExpressionStatementRule;
import com.torsalor.editor.standalone.javascript.impl.rules.GetPropRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.ThrowRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ThisPropRule;
import com.torsalor.editor.standalone.javascript.impl.rules.SetPropRule;
import com.torsalor.editor.standalone.javascript.impl.rules.LabeledBlockRule;
import com.torsalor.editor.standalone.javascript.impl.rules.InstanceOfRule;
import com.torsalor.editor.standalone.javascript.impl.rules.TryCatchRule;
import com.torsalor.editor.standalone.javascript.impl.rules.SetRule;
import com.torsalor.editor.standalone.javascript.impl.rules.BreakContinueRule;
import com.torsalor.editor.standalone.javascript.impl.rules.InRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ConditionalHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ArrayLiteralHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.SetElemHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ArithmeticHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.NewHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ComparisonHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ReturnStatementHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.LoopHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.NullHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.BooleanHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ExprResultHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.ReturnCheckHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.GetPropHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.NameHandler;
import com.torsalor.editor.standalone.javascript.impl.rules.IfRule;
import com.torsalor.editor.standalone.javascript.impl.rules.DeletePropRule;
import com.torsalor.editor.standalone.javascript.impl.rules.SetNameRule;
import com.torsalor.editor.standalone.javascript.impl.rules.IfElseRule;
import com.torsalor.editor.standalone.javascript.impl.rules.RefRule;
import com.torsalor.editor.standalone.javascript.impl.rules.UnaryNumRule;
import com.torsalor.editor.standalone.javascript.impl.rules.CompoundAssignRule;
import com.torsalor.editor.standalone.javascript.impl.rules.LogicalRule;
import com.torsalor.editor.standalone.javascript.impl.rules.NotRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ObjectLitRule;
import com.torsalor.editor.standalone.javascript.impl.rules.CallRule;
import com.torsalor.editor.standalone.javascript.impl.rules.DotQueryRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.ForInRule;
import com.torsalor.editor.standalone.javascript.impl.rules.VarDeclRule;
import com.torsalor.editor.standalone.javascript.impl.rules.ThisTypeRule;
import com.torsalor.editor.standalone.javascript.impl.rules.IncDecRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.WhileRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.DoWhileRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.SwitchRule;
import com.torsalor.editor.standalone.javascript.impl.typeinfo.rules.CaseRule;
import com.torsalor.editor.standalone.javascript.impl.rules.TryFinallyRule;
import com.torsalor.editor.standalone.javascript.impl.rules.TypeOfNameRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.TopologicalSortException;
import org.openide.util.Utilities;

public final class RuleRegistry {

  /**
   * Cached result of getRules; null until the first call completes.
   */
  private static AbstractRule[] rules = null;

  /**
   * Calculate the correct execution order using a topological sort.
   *
   * @return execution order
   */
  private static int[] computeOrder() {
    // A fresh set is built only to be sorted and is matched back to the getRules set by position,
    // so this relies on createRules returning the same classes in the same order on every call.
    RequiredTypesProvider[] nodes = createRules();
    // Position i will hold the sorted index of nodes[i].
    int[] ret = new int[nodes.length];
    try {
      List<RequiredTypesProvider> list = Arrays.asList(nodes);
      // deps maps each rule to the rule instances it names in requiredTypes.
      Map<RequiredTypesProvider, Collection<RequiredTypesProvider>> deps = new HashMap<RequiredTypesProvider, Collection<RequiredTypesProvider>>();
      Map<Class<?>, RequiredTypesProvider> map = new HashMap<Class<?>, RequiredTypesProvider>();
      // Maps each rule class to its instance so the classes listed by requiredTypes can be turned
      // into graph edges.
      for (RequiredTypesProvider r : nodes) map.put(r.getClass(), r);
      for (RequiredTypesProvider p : nodes) {
        // Each listed class becomes an edge from this rule to that class's instance; a rule
        // listing nothing gets no entry in deps.
        for (Class<?> c : p.requiredTypes()) {
          Collection<RequiredTypesProvider> dp = deps.get(p);
          if (dp == null) deps.put(p, dp = new ArrayList<RequiredTypesProvider>());
          dp.add(map.get(c));
        }
      }
      // Utilities.topologicalSort orders the list so every dependency edge is respected and raises
      // TopologicalSortException on a cycle.
      List<RequiredTypesProvider> sorted = Utilities.topologicalSort(list, deps);
      for (int i = 0; i < nodes.length; i++) {
        // ret[i] is the sorted position of the i-th created rule; if the first rule created sorts
        // to position 4, ret[0] is 4.
        ret[i] = sorted.indexOf(nodes[i]);
      }
    } catch (TopologicalSortException e) {
    }

    return ret;
  }

  public static AbstractRule[] getRules() {
    // Every call after the first returns the same cached array.
    if (rules != null) return rules;
    int[] order = computeOrder();
    RequiredTypesProvider[] instances = createRules();
    AbstractRule[] ret = new AbstractRule[instances.length];
    for (int i = 0; i < instances.length; i++) {
      AbstractRule r;
      // Rules that are not AbstractRule must be ValueRule and are wrapped in DelegatingRule.
      // Any other provider fails the cast.
      if (instances[i] instanceof AbstractRule) r = (AbstractRule) instances[i];
      else r = new DelegatingRule((ValueRule) instances[i]);
      // The i-th created rule goes to slot order[i], so ret ends up in sorted execution order.
      ret[order[i]] = r;
    }
    // The same array and rule instances are handed to every caller from now on.
    rules = ret;
    return rules;
  }

  /**
   * This is the creation order that computeOrder and getRules match by index; execution order
   * comes from the sort, not from this list.
   */
  private static RequiredTypesProvider[] createRules() {
    return new RequiredTypesProvider[]{
      new FunctionRule(), new AnonymousFunctionRule(), new GetPropRule(), new SetNameRule(),
      new CallRule(), new ConditionalHandler(), new LoopHandler(), new ComparisonHandler(),
      new NameHandler(), new ReturnCheckHandler(), new ReturnStatementHandler(),
      new IncDecRule(), new WhileRule(), new AddRule(), new ArithmeticHandler(),
      new UnaryNumRule(), new IfElseRule(), new LabeledBlockRule(), new TryFinallyRule(),
      new TryCatchRule(), new NumberLiteralRule(), new DoWhileRule(), new VarDeclRule(),
      new ExprVoidRule(), new ExpressionStatementRule(), new NewHandler(),
      new BooleanHandler(), new SequenceRule(), new NullHandler(), new ObjectLitRule(),
      new ThisPropRule(), new DotQueryRule(), new RefRule(), new LoopRule(),
      new SetElemHandler(), new GetElemRule(), new SwitchRule(), new GetPropHandler(),
      new CutChildRule(), new SetRule(), new SetPropRule(), new IfRule(), new LogicalRule(),
      new NotRule(), new BreakContinueRule(), new ForRule(), new InRule(), new ThrowRule(),
      new TypeofRule(), new InstanceOfRule(), new ForInRule(), new WithRule(), new DeletePropRule(),
      new ThisTypeRule(), new ArrayLiteralHandler(), new CaseRule(), new CompoundAssignRule(),
      new ExprResultHandler(), new TypeOfNameRule()
    };
  }

}
