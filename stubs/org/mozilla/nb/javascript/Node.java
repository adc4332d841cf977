/* Stand-in for the editor's Rhino-based JavaScript parser (org.mozilla.nb.javascript): the parse tree node. */
package org.mozilla.nb.javascript;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** A node of the parse tree, with absolute source offsets (end exclusive) and a parent link. */
public class Node {
    public static final String UNKNOWN_TYPE = "unknown";

    private static Map<Integer, String> typeNames;

    private final int type;
    private Node first;
    private Node last;
    private Node next;
    private Node parent;
    private int start;
    private int end;
    private double number;

    public Node(int type) {
        this.type = type;
    }

    public Node(int type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public Node getFirstChild() {
        return first;
    }

    public Node getNext() {
        return next;
    }

    public Node getParentNode() {
        return parent;
    }

    public void addChildToBack(Node child) {
        child.parent = this;
        child.next = null;
        if (last == null) {
            first = child;
        } else {
            last.next = child;
        }
        last = child;
    }

    public int getSourceStart() {
        return start;
    }

    public int getSourceEnd() {
        return end;
    }

    public void setSourceStart(int start) {
        this.start = start;
    }

    public void setSourceEnd(int end) {
        this.end = end;
    }

    /**
     * Throws UnsupportedOperationException on a node that is not a StringNode in this stub, unlike
     * Rhino's Node, which casts to its string subclass and so throws ClassCastException.
     */
    public String getString() {
        throw new UnsupportedOperationException(this + " is not a string node");
    }

    /**
     * Returns the stored number on any node, 0.0 if none was set, unlike Rhino's Node, which keeps
     * the number only in its number subclass and fails on other nodes.
     */
    public double getDouble() {
        return number;
    }

    public void setDouble(double number) {
        this.number = number;
    }

    public boolean isStringNode() {
        return false;
    }

    @Override
    public String toString() {
        String name = typeName(type);
        if (isStringNode()) {
            return name + " " + getString();
        }
        if (type == Token.NUMBER) {
            return name + " " + (number == (long) number ? String.valueOf((long) number) : String.valueOf(number));
        }
        return name;
    }

    private static synchronized String typeName(int type) {
        if (typeNames == null) {
            typeNames = new HashMap<Integer, String>();
            for (Field f : Token.class.getFields()) {
                try {
                    typeNames.putIfAbsent(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String name = typeNames.get(type);
        return name != null ? name : String.valueOf(type);
    }

    /** A node carrying a string: NAME, STRING, BINDNAME, FUNCNAME, PARAMETER, LABEL, TYPEOFNAME. */
    public static class StringNode extends Node {
        private final String str;

        public StringNode(int type, String str) {
            super(type);
            this.str = str;
        }

        public StringNode(int type, String str, int start, int end) {
            super(type, start, end);
            this.str = str;
        }

        @Override
        public String getString() {
            return str;
        }

        @Override
        public boolean isStringNode() {
            return true;
        }
    }
}
