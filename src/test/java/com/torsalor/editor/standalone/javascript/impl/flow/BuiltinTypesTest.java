/*
 * Exercises BuiltinTypes as a scope chain and placeholder store, and SuperimposedType's choice
 * among candidate objects. scopeBetween returns a scope for an offset range whose lookups also
 * reach the enclosing scope and any entered with-object. declare creates a placeholder Value that
 * bind fills only while it is unknown, while assign replaces it.
 */
package com.torsalor.editor.standalone.javascript.impl.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.flow.types.BaseType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.SuperimposedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The scope chain and the placeholders the rules rest on. */
public class BuiltinTypesTest {

    private static ObjectType object(String name, Value... members) {
        return new BaseType(name, new ArrayList<Value>(Arrays.asList(members)));
    }

    @Test
    public void scopesSeeTheirOwnAndEnclosingNames() {
        BuiltinTypes global = new BuiltinTypes();
        Value a = global.declare("a", "unknown_1", 5, 6);
        BuiltinTypes inner = global.scopeBetween(10, 40);
        inner.declare("b", "unknown_2", 12, 13);
        ObjectType with = object("with");
        with.putChild("c", BuiltinTypes.NUMBER);
        inner.enterWith(with);
        assertSame(a, inner.lookup("a"));
        // Looking a up at a use range returns a pair whose right side is the declaration start, 5
        // here.
        assertEquals(Integer.valueOf(5), inner.lookup("a", 20, 21).getRight());
        assertSame(BuiltinTypes.NUMBER, inner.lookup("c"));
        // Lookup runs outward only: global sees neither inner's b nor the with member c.
        assertNull(global.lookup("b"));
        assertNull(global.lookup("c"));
        inner.declareUnknown("d", "unknown_3", 30, 31);
        assertTrue(inner.isDynamicName("d"));
        assertFalse(inner.isDynamicName("a"));
        // Names come innermost scope first and, within a scope, latest declared first: d, b, then
        // global's a. The with member c is not listed.
        assertEquals(Arrays.asList("d", "b", "a"), toList(inner.names()));
    }

    @Test
    public void placeholdersTakeTheFirstKnownType() {
        BuiltinTypes scope = new BuiltinTypes();
        Value p = scope.declare("p", "unknown_1");
        assertTrue(p.isUnknown());
        scope.bind(p, BuiltinTypes.NUMBER);
        // This second bind is ignored because p already holds NUMBER; the assign below does
        // replace it.
        scope.bind(p, BuiltinTypes.BOOLEAN);
        assertSame(BuiltinTypes.NUMBER, ValueRule.unwrap(p));
        scope.assign(p, BuiltinTypes.BOOLEAN);
        assertSame(BuiltinTypes.BOOLEAN, ValueRule.unwrap(p));

        Value q = scope.declare("q", "unknown_2");
        Value slot = scope.declare("slot", "unknown_3");
        scope.bind(q, slot);
        scope.bind(slot, q);
        // q and slot are bound to each other in a cycle; unifying q with NUMBER resolves both
        // ends.
        scope.unify(BuiltinTypes.NUMBER, q);
        assertSame(BuiltinTypes.NUMBER, ValueRule.unwrap(slot));
        assertSame(BuiltinTypes.NUMBER, ValueRule.unwrap(q));
        // The test shows only that the two builtins differ in isConcrete, not which one is
        // concrete.
        assertFalse(BuiltinTypes.NUMBER.isConcrete() == BuiltinTypes.BOOLEAN.isConcrete());
    }

    @Test
    public void functionsAreTheScopeValueOfTheirBody() {
        BuiltinTypes global = new BuiltinTypes();
        BuiltinTypes body = global.scopeBetween(0, 30);
        ObjectType f = global.defineFunction("f", Arrays.asList("x", "y"), "unknown_1", body, 0, 30, true);
        assertEquals(3, f.getMembers().size());
        assertSame(f, global.lookup("f"));
        assertSame(f, body.getScopeValue(body.currentScope()));
        // Exiting through global changes body's answer, so the two share one scope state: before
        // the exit f is the current scope's value, after it none.
        global.exitScope();
        assertNull(body.getScopeValue(body.currentScope()));
    }

    @Test
    public void prefixLookupOffersVisibleNames() {
        BuiltinTypes global = new BuiltinTypes();
        global.declare("alpha", "unknown_1");
        global.declare("beta", "unknown_2");
        // alpine sits in the sibling range 0-10, which does not enclose inner's 20-30, so the
        // prefix lookup below doesn't offer it.
        global.scopeBetween(0, 10).declare("alpine", "unknown_3");
        BuiltinTypes inner = global.scopeBetween(20, 30);
        inner.declare("alto", "unknown_4");
        inner.declare("lambda_unknown_5", "unknown_5");
        ObjectType found = (ObjectType) inner.lookupPrefix("al").getLeft();
        // Matches come innermost first, alto from inner before alpha from global. The flag is true
        // when something matched and false for x.
        assertEquals(Arrays.asList("alto", "alpha"), toList(found.keys()));
        assertTrue(inner.lookupPrefix("al").getRight());
        assertFalse(inner.lookupPrefix("x").getRight());
    }

    @Test
    public void superimposedTypesRefineThroughBothMatchers() {
        ObjectType identical = object("identical", BuiltinTypes.NUMBER, BuiltinTypes.namedType("Other"));
        ObjectType sameNames = object("sameNames", BuiltinTypes.namedType("Number"), BuiltinTypes.namedType("Boolean"));
        ObjectType shorter = object("shorter", BuiltinTypes.NUMBER);
        SuperimposedType type = SuperimposedType.create(Arrays.asList(shorter, identical, sameNames));
        type.refine(object("call", BuiltinTypes.NUMBER, BuiltinTypes.BOOLEAN));
        // The call's members are NUMBER and BOOLEAN. Only sameNames matches both, by the names
        // Number and Boolean; identical pairs NUMBER with a type named Other, and shorter has a
        // single member.
        assertSame(sameNames, type.resolve());

        SuperimposedType none = SuperimposedType.create(Collections.singletonList(shorter));
        none.refine(object("call"));
        // A lone candidate is returned even though the empty call matches none of its members.
        assertSame(shorter, none.resolve());
    }

    private static java.util.List<String> toList(Iterable<String> names) {
        java.util.List<String> list = new ArrayList<String>();
        names.forEach(list::add);
        return list;
    }
}
