/*
 * Display strings used by the completion code, held in mutable static fields. TypeInfoFunction is
 * set to ": Function" in the static initializer.
 */
package com.torsalor.editor.standalone.javascript.impl;

public final class L10N {

public static String UNKNOWN_REPRESENTATION = "null";
public static String TypeInfoFunction;
public static String TypeInfoObjectLiteral = ": Object";
public static String TypeInfoFunctionLambda = "Function";
public static String QuestionMark = "?";

static {
    {
        TypeInfoFunction = ": " + "Function";
    }
}

}
