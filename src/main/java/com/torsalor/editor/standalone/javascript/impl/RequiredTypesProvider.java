package com.torsalor.editor.standalone.javascript.impl;

/**
 * Types an implementor needs. ValueRule returns none by default.
 */
public abstract interface RequiredTypesProvider {
	public abstract Class[] requiredTypes();
}
