/*
 * Checks the JavaScript stub StubWriter writes for the nested Sample class by looking for fixed
 * substrings. The stub must hold a prototype literal with a static method, a constant with its
 * value and a field left undefined, each under a JSDoc type. It must also hold one function line
 * per constructor kept.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/** StubWriter: the JavaScript stub of a Java class. */
public class StubWriterTest {

    public static class Sample {
        public static final int LIMIT = 7;
        public String label;

        public Sample() {
        }

        public Sample(String label, int[] sizes) {
        }

        public Sample(int[][] grid) {
        }

        public static String[] split(String text) {
            return null;
        }

        public void delete() {
        }

        public void grid(int[][] cells) {
        }

        public boolean hidden() {
            return false;
        }
    }

    private static String stub() {
        StringWriter out = new StringWriter();
        // The filter drops Object's methods and hidden; delete and grid pass it but must still be
        // absent, and so must Sample(int[][]).
        StubWriter.writeStub(new PrintWriter(out), Sample.class, method -> method.getDeclaringClass() == Sample.class
                && !method.getName().equals("hidden"));
        return out.toString();
    }

    @Test
    public void writesPrototypeAndConstructors() {
        String stub = stub();
        String name = Sample.class.getName();
        assertTrue(stub, stub.contains(name + ".prototype = {\n"));
        assertTrue(stub, stub.contains("/**\n * @type Array<java.lang.String>\n * @static\n **/\nsplit: function (_java_lang_String){}"));
        assertTrue(stub, stub.contains("/**\n * @type int\n */\nLIMIT: 7,\n"));
        assertTrue(stub, stub.contains("/**\n * @type java.lang.String\n */\nlabel: undefined\n};\n"));
        assertTrue(stub, stub.contains(name + " = function (){};\n"));
        // Parameter names come from the Java types: String gives _java_lang_String and int[] gives
        // __Array_int.
        assertTrue(stub, stub.contains(name + " = function (_java_lang_String,__Array_int){};\n"));
        // Two occurrences of " = function " mean exactly two constructors were written.
        assertEquals(2, stub.split(" = function ").length - 1);
        assertFalse(stub, stub.contains("delete") || stub.contains("grid") || stub.contains("hidden"));
    }
}
