/*
 * Declares a single query reporting whether something is currently available.
 */
package com.torsalor.editor.standalone.javascript.impl;

public interface Availability {
    boolean isAvailable();
}
