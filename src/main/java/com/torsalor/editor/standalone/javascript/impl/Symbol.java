/*
 * A base symbol whose own toString returns an empty string; TextSymbol returns the text it was
 * built with.
 */
package com.torsalor.editor.standalone.javascript.impl;

public class Symbol {

  /**
   * Just returns the text.
   */
  public final static class TextSymbol extends Symbol {

    private final String text;

    public TextSymbol(String text) {
      this.text = text;
    }

    @Override
    public final String toString() {
      return text;
    }
  }

  @Override
  @Deprecated
  public String toString() {
    return "";
  }
}
