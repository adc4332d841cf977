/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.spi.classpath;

import java.beans.PropertyChangeListener;
import java.util.List;

/** The entries behind a ClassPath; fires "resources" when they change. */
public interface ClassPathImplementation {
    List<? extends PathResourceImplementation> getResources();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
