/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.spi.classpath;

import java.net.URL;

/** One entry of a class path. */
public interface PathResourceImplementation {
    URL[] getRoots();
}
