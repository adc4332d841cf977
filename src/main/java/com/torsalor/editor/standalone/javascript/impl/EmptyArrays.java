/*
 * Holds one shared zero-length Object array so callers need not allocate their own.
 */
package com.torsalor.editor.standalone.javascript.impl;

public final class EmptyArrays {
	public static final Object[] EMPTY = new Object[] {};
}
