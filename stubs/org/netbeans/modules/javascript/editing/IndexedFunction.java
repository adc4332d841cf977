/* Stand-in for the editor framework's indexed JavaScript function (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.netbeans.modules.gsf.api.ElementKind;
import org.netbeans.modules.gsf.api.Modifier;

/** A function, method or constructor; a constructor's type is its own fqn. */
public class IndexedFunction extends IndexedElement {
    private final List<String> parameters;
    private final boolean constructor;

    public IndexedFunction(String name, String owner, List<String> parameters, String type,
            Set<Modifier> modifiers, boolean constructor) {
        super(name, owner, type, modifiers);
        this.parameters = Collections.unmodifiableList(new ArrayList<String>(parameters));
        this.constructor = constructor;
    }

    /** The parameter names as written in the source. */
    public List<String> getParameters() {
        return parameters;
    }

    @Override
    public ElementKind getKind() {
        return constructor ? ElementKind.CONSTRUCTOR : ElementKind.METHOD;
    }

    @Override
    List<String> parameters() {
        return parameters;
    }
}
