/*
 * Wraps one named value from the type analysis as a completion entry, deriving its kind, inserted
 * text, sort key and HTML columns from a TypeDisplay of the value and, when given, of its parent
 * object. Whether the name gets call parentheses is worked out lazily from the value's member
 * count and cached in paramState; isSmart is cached the same way. Equality and hashing use only
 * the element's plain signature, so proposals with the same signature are duplicates whatever
 * their parent or offset.
 */
package com.torsalor.editor.standalone.javascript.impl;

import java.util.Collections;
import java.util.Set;

import javax.swing.ImageIcon;

import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import org.netbeans.modules.gsf.api.CompletionProposal;
import org.netbeans.modules.gsf.api.ElementHandle;
import org.netbeans.modules.gsf.api.ElementKind;
import org.netbeans.modules.gsf.api.HtmlFormatter;
import org.netbeans.modules.gsf.api.Modifier;
import org.netbeans.modules.javascript.editing.JsElement;

/**
 * A completion proposal result for javascript. Uses the type info
 * to display a rich html autocompletion result popup.
 * 
 */
public final class JsCompletionProposal implements CompletionProposal {

  private final TypeDisplay elementInfo, parentInfo;
  private final ObjectType parent;
  private final String name;
  private final Value source;
  private final int anchorOffset, depth;

  public JsCompletionProposal(String name, Value source, ObjectType parent,
                              int anchorOffset, int depth) {

    elementInfo = new TypeDisplay(name, source);
    // parentInfo stays null without a parent, which is what keeps getRhsHtml from adding the
    // parent suffix.
    parentInfo = (parent == null)
        ? null : new TypeDisplay(parent.getName(), parent);
    this.parent = parent;
    this.name = name;
    this.source = source;
    this.anchorOffset = anchorOffset;
    this.depth = depth;
  }

  @Override
  public final int getAnchorOffset() {
    return anchorOffset;
  }

  @Override
  public final ElementHandle getElement() {
    return new JsElement() {

      @Override
      public final String getName() {
        return JsCompletionProposal.this.name;
      }

      @Override
      public final ElementKind getKind() {
        // Checks run in order, so a value that is both function-like and a class reports FIELD;
        // only an ObjectType failing all three checks becomes METHOD.
        if (elementInfo.isPackage()) return ElementKind.PACKAGE;
        if (elementInfo.isFunctionLike()) return ElementKind.FIELD;
        if (elementInfo.isClass()) return ElementKind.CONSTRUCTOR;
        if (source instanceof ObjectType) {
          return ElementKind.METHOD;
        }
        return ElementKind.FIELD;
      }

      @Override
      public final String getFqn() {
        return JsCompletionProposal.this.name;
      }
    };
  }

  // Integer.MIN_VALUE means not resolved yet
  private int paramState = Integer.MIN_VALUE;
  private Boolean smartCache;

  private boolean hasParameters() {
    resolveParams();
    return paramState == 1 ? true : false;
  }

  private void resolveParams() {
    // Runs once: -1 means no parentheses (packages, function-like values, non-object values), 0 an
    // object with at most one member, 1 an object with more. An ObjectType with three members ends
    // at 1.
    if (paramState != Integer.MIN_VALUE) return;
    paramState = -1;
    if (elementInfo.isPackage() || elementInfo.isFunctionLike()) return;
    if (source instanceof ObjectType) {
      if (((ObjectType) source).getMembers().size() <= 1) {
        paramState = 0;
      } else {
        paramState = 1;
      }
    }
  }

  @Override
  public final String getName() {
    resolveParams();
    // States 0 and 1 both append parentheses, so an object foo with one member is offered as
    // foo(); only state -1 keeps the bare name.
    return paramState == 0 || hasParameters() ? name + "()" : name;
  }

  @Override
  public final String getInsertPrefix() {
    return this.getName();
  }

  @Override
  public final String getSortText() {
    String text = elementInfo.getSignature(false, true);
    // Prefixing the parent name makes proposals from the same parent sort next to each other.
    return parent == null ? text
        : parent.getName() + text;
  }

  @Override
  public final String getLhsHtml(HtmlFormatter formatter) {
    formatter.appendHtml(elementInfo.getSignatureForIndex(depth, true));
    return formatter.getText();
  }

  @Override
  public final String getRhsHtml(HtmlFormatter formatter) {
    formatter.appendHtml(elementInfo.getTypeSuffix());
    if (parentInfo != null) {
      formatter.appendHtml(" (<i>" + parent.getName() + "</i>)");
    }
    return formatter.getText();
  }

  @Override
  public final ElementKind getKind() {
    return getElement().getKind();
  }

  @Override
  public final ImageIcon getIcon() {
    return null;
  }

  @Override
  public final Set<Modifier> getModifiers() {
    return Collections.singleton(Modifier.PUBLIC);
  }

  @Override
  public final boolean isSmart() {
    if (smartCache == null) {
      // A hidden name or a hidden value makes the proposal not smart; the answer is computed once
      // and kept.
      smartCache = (ScopeBuilder.isHidden(name)
                                  || ScopeBuilder.isHidden(source))
                                  ? false : true;
    }
    return smartCache;
  }

  @Override
  public final int getSortPrioOverride() {
    // Packages get their own priority of -1001; every other proposal uses 0.
    return elementInfo.isPackage() ? -1001 : 0;
  }

  @Override
  public final String getCustomInsertTemplate() {
    // With parameters, the signature is the template. With no parameters on a parameter-only
    // proposal (depth 1), the template is empty. Otherwise it is null, meaning no custom template.
    return hasParameters() ? elementInfo.getSignatureAtDepth(false, false, depth)
                      : (depth > 0 && paramState == 0)
                          ? "" : null;
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof JsCompletionProposal
           && elementInfo.getPlainSignature()
              .equals(((JsCompletionProposal) obj).elementInfo.getPlainSignature());
  }

  @Override
  public final int hashCode() {
    return elementInfo.getPlainSignature().hashCode();
  }
}
