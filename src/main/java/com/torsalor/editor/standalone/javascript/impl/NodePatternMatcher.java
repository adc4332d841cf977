package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.lisp.Lisp.Cons;
import com.torsalor.editor.standalone.lisp.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * Matches simple patterns against a Rhino AST and evaluates a rule
 * on success to infer type information.
 */
public final class NodePatternMatcher {

    /**
     * matches the first pattern in the array to succeed and returns the TypeBinding 
     * if the rule succeeds to evaluate to non null, null otherwise.
     */
    public static TypeBinding matchAny(String[] patterns, Node node, BuiltinTypes builtins,
            AbstractRule rule, ResolverHost host) {

        // The first non-null binding wins, so the array order is the priority. Returns null when
        // nothing matches or the array is empty.
        for (String s : patterns) {
            TypeBinding b = matchPattern(s, node, builtins, rule, host);
            if (b != null) return b;
        }
        return null;
    }

    /**
     * These sentinels are compared by identity, not content. They mark a "^TYPE" step and a
     * leading "!".
     */
    private final static Map<String, String> dashMap = Collections.singletonMap("-", "-");
    private final static Map<String, String> bangMap = Collections.singletonMap("!", "!");

    private static TypeBinding matchPattern(String pattern, Node node,
        BuiltinTypes builtins, AbstractRule rule, ResolverHost host) {

        // Space-separated steps. "|" descends to the first child, "-" moves to the next sibling,
        // "-." asserts there is no next sibling, "|." asserts there are no children, and "^" moves
        // to the parent. "^TYPE" rejects that type, and "TYPE[k=m]" or "*[k=m]" extracts
        // properties.
        String[] steps = pattern.split(" ");
        List<Pair> parsed = new ArrayList<Pair>();
        for (int i = 0; i < steps.length; i++) {
            String p = steps[i];
            if (p.length() == 0) continue;//consecutive spaces
            if (p.trim().length() == 0) continue;
            //found a control symbol. no rule eval in these case as we control the flow
            if ("|".equals(p)) {
                parsed.add(new Pair(new Cons<Integer>(-2), null));
            } else if (p.contains("[")) {
                // For example, "NAME[n=getString]" gives token NAME with n→getString. An entry
                // without "=" throws ArrayIndexOutOfBoundsException.
                String types = p.substring(0, p.indexOf("["));
                String properties = p.substring(p.indexOf("[") + 1).replaceAll("]", "");
                Map<String, String> map = new HashMap<String, String>();
                for (String s : properties.split(",")) {
                    String[] ab = s.split("=");
                    map.put(ab[0], ab[1]);
                }
                // An unknown type name yields 0 here instead of an exception.
                parsed.add(new Pair(new Cons<Integer>(types.equals("*")
                    ? -6 : tokenType(types)), map));
            } else if (p.contains("^")) {
                String ptype = p.substring(1);
                if (ptype.length() > 0) {
                    parsed.add(new Pair(new Cons<Integer>(tokenType(ptype)), dashMap));
                } else {
                    //go to the parent
                    parsed.add(new Pair(new Cons<Integer>(-7), null));
                }
            } else if ("-.".equals(p)) {
                //assert no further sibling
                parsed.add(new Pair(new Cons<Integer>(-4), null));
            } else if ("-".equals(p)) {
                //go to the next sibling
                parsed.add(new Pair(new Cons<Integer>(-3), null));
            } else if ("|.".equals(p)) {
                //assert no children
                parsed.add(new Pair(new Cons<Integer>(-5), null));
            } else if ("(".equals(p) || ")".equals(p) || "*".equals(p) || ":".equals(p)) {
                //these have no meaning now. syntax sugar for patterns
            } else {
                //list of accepted token types
                Map<String, String> extra = null;
                // "!" counts only on the first step. Elsewhere it stays in the name, and
                // toTypeList throws IllegalArgumentException.
                if (i == 0) {
                    if (p.startsWith("!")) {
                        //dangling bang has special meaning. enabled negative match of result
                        p = p.substring(1);
                        extra = bangMap;
                    }
                    // A comma list such as "NAME,STRING" accepts any of the listed types.
                    parsed.add(new Pair(toTypeList(0, p.split(",")), extra));
                } else {
                    parsed.add(new Pair(toTypeList(0, p.split(",")), null));
                }
            }
        }

        //special marker for pattern matching with negation
        boolean bang = false;
        Node current = node;

        Map<String, String> expando = new HashMap<String, String>();
        // Any failed move or assertion returns null at once, even with a leading "!". Negation
        // applies only to the rule's result.
        for (int i = 0; i < parsed.size(); i++) {
            Pair p = parsed.get(i);
            Cons<Integer> c = (Cons<Integer>) p.getLeft();
            Map<String, String> v = (Map<String, String>) p.getRight(); 
            if (v == bangMap && i == 0) bang = true;
            // Navigation codes move or assert and never test the current node's type.
            switch (c.head()) {
                case -2:
                    current = current.getFirstChild();
                    if (current == null) return null;
                    continue;
                case -3:
                    current = current.getNext();
                    if (current == null) return null;
                    continue;
                case -4:
                    if (current.getNext() != null) return null;//has more sibling nodes
                    continue;
                case -5:
                    if (current.getFirstChild() != null) return null;//has child nodes
                    continue;
                case -7:
                    current = current.getParentNode();
                    if (current == null) return null;//no parent node
                    continue;
            }

            //match current node 
            if (v == dashMap) {
                // "^TYPE" fails when the current node is of that type.
                if (current.getType() == c.head()) return null;
                continue;
            }

            if (v != null && v != bangMap) {
                //expando, just match and extract the property
                if (c.head() != -6 && current.getType() != c.head()) {
                    return null;
                }

                for (Map.Entry<String, String> e : v.entrySet()) {
                    String val = null;
                    try {
                        // A public no-arg method is tried first, then a public field. If both
                        // fail, the key is left out of expando instead of failing the match.
                        Method m = current.getClass().getMethod(e.getValue());
                        val = String.valueOf(m.invoke(current));
                    } catch (Exception ex) {
                    }
                    if (val == null) {
                        try {
                            Field f = current.getClass().getField(e.getValue());
                            val = String.valueOf(f.get(current));
                        } catch (Exception ex) {
                        }
                    }
                    if (val != null) expando.put(e.getKey(), val);
                }
                continue;
            }

            if (!containsType(current.getType(), c)) {
                return null;
            }
        }
        ValueRule.class.getName();

        try {
            //a rule can now succeed or fail, if any exceptions breaks out, we will get 
            //a null type binding unless the pattern starts with '!'
            TypeBinding ret = rule.evaluate(expando, node, builtins, host);
            // With a leading "!", a null result or an exception yields an empty binding, which
            // stops matchAny at this pattern.
            if (ret == null && bang) {
                //if pattern starts with '!' and rule fails we return an empty binding
                ret = new TypeBinding(null, false);
            }
            return ret;
        } catch (Throwable e) {
            if (bang) return new TypeBinding(null, false);
            return null;
        }
    }

    private static boolean containsType(int type, Cons<Integer> types) {
        Cons<Integer> t = types;
        while (t != null) {
            if (type == t.head()) return true;
            t = t.tail();
        }
        return false;
    }

    /**
     * Caches lookups, including unknown names stored as 0.
     */
    private static Map<String, Integer> tokenTypes = new HashMap<String, Integer>();

    private static int tokenType(String name) {
        Integer type = tokenTypes.get(name);
        if (type == null) {
            try {
                // Reads the public static constant of that name from Rhino's Token class.
                type = (Integer) Token.class.getField(name).get(null);
            } catch (Exception e) {
              e.printStackTrace(System.out);
                // 0 marks an unknown name for callers.
                type = 0;
            }
            tokenTypes.put(name, type);
        }
        return type;
    }

    /**
     * Keeps the names' order. An empty array gives null, which containsType never matches.
     */
    private static Cons<Integer> toTypeList(int i, String[] a) {
        if (i >= a.length) {
            return null;
        }
        int type = tokenType(a[i]);
        if (type == 0) throw new IllegalArgumentException();
        return new Cons<Integer>(type, toTypeList(i + 1, a));
    }
}
