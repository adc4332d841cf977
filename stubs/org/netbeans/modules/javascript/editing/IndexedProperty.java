/* Stand-in for the editor framework's indexed JavaScript property (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import java.util.Set;

import org.netbeans.modules.gsf.api.ElementKind;
import org.netbeans.modules.gsf.api.Modifier;

/** A property (field) with an optional declared type. */
public class IndexedProperty extends IndexedElement {
    public IndexedProperty(String name, String owner, String type, Set<Modifier> modifiers) {
        super(name, owner, type, modifiers);
    }

    @Override
    public ElementKind getKind() {
        return ElementKind.FIELD;
    }
}
