/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

import java.util.Set;

import javax.swing.ImageIcon;

/** One completion item. */
public interface CompletionProposal {
    int getAnchorOffset();

    ElementHandle getElement();

    String getName();

    String getInsertPrefix();

    String getSortText();

    String getLhsHtml(HtmlFormatter formatter);

    String getRhsHtml(HtmlFormatter formatter);

    ElementKind getKind();

    ImageIcon getIcon();

    Set<Modifier> getModifiers();

    boolean isSmart();

    int getSortPrioOverride();

    String getCustomInsertTemplate();
}
