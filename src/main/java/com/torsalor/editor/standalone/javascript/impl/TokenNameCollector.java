/*
 * Records which Rhino token names occur, by matching integer token types against the public static
 * int constants of Token through reflection. collectTokens walks a node and all its descendants,
 * adding each node's name to seenTokens, while recordTokenType adds the name of a single type to
 * seenTypes. allTokens is filled once from the fixed name list. All three sets are static, so they
 * keep growing across calls for the life of the class.
 */
package com.torsalor.editor.standalone.javascript.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

public final class TokenNameCollector {
	private static String[] tokenNames = { "ASSIGN", "ASSIGN_ADD",
			"ASSIGN_BITAND", "ASSIGN_BITOR", "ASSIGN_BITXOR", "ASSIGN_DIV",
			"ASSIGN_LSH", "ASSIGN_MOD", "ASSIGN_MUL", "ASSIGN_RSH",
			"ASSIGN_SUB", "ASSIGN_URSH", "BITNOT", "BLOCK_COMMENT",
			"CATCH_SCOPE", "COLON", "COLONCOLON", "DO", "DOT", "DOTDOT",
			"ELSE", "EOF", "EOL", "ERROR", "ESCXMLATTR", "EXPORT",
			"FIRST_ASSIGN", "FOR", "GETVAR", "IF", "IMPORT", "JSR",
			"LAST_ASSIGN", "LAST_BYTECODE_TOKEN", "LAST_TOKEN", "LB", "LC",
			"LINE_COMMENT", "LOCAL_LOAD", "LP", "RB", "RC", "REGEXP_BEGIN",
			"REGEXP_END", "REGEXP_ERROR", "RESERVED", "RETHROW",
			"RETURN_RESULT", "RP", "SEMI", "SETCONST", "SETCONSTVAR",
			"SETVAR", "STRING_BEGIN", "STRING_END", "STRING_ERROR", "THISFN",
			"TO_DOUBLE", "TO_OBJECT", "UNDEFINED", "WHILE", "WHITESPACE",
			"XML", "XMLATTR", "XMLEND" };
	private static Set<String> allTokens = new HashSet();
	private static Set<String> seenTokens;
	private static Set<String> seenTypes;

	static {
		Collections.addAll(allTokens, tokenNames);

		seenTokens = new HashSet();
		seenTypes = new HashSet();
	}

	public static void collectTokens(Node node) {
		// A type matching no constant records nothing; when several constants share a value, only
		// the first that getFields returns is recorded, and that order is not specified.
		for (Field field : Token.class.getFields()) {
			if ((field.getType() == Integer.TYPE)
					&& (Modifier.isStatic(field.getModifiers()))
					&& (Modifier.isPublic(field.getModifiers()))) {
				try {
					if (Integer.valueOf(node.getType()).equals(
							field.get(null))) {
						seenTokens.add(field.getName());
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		Node child;
		// Visits the first child and then its siblings, each recursively, so the whole subtree is
		// covered.
		for (child = node.getFirstChild(); child != null; child = child
				.getNext()) {
			collectTokens(child);
		}
	}

	public static void recordTokenType(int type) {
		for (Field field : Token.class.getFields()) {
			if ((field.getType() == Integer.TYPE)
					&& (Modifier.isStatic(field.getModifiers()))
					&& (Modifier.isPublic(field.getModifiers()))) {
				try {
					if (Integer.valueOf(type).equals(field.get(null))) {
						seenTypes.add(field.getName());
						return;
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
