/*
 * Enumeration with the two constants CUT and DONTCUT.
 */
package com.torsalor.editor.standalone.javascript.impl;

public enum CutMode {
    
    CUT,
    
    DONTCUT
    
}
