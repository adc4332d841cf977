/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.spi.classpath.support;

import java.net.URL;

import org.netbeans.modules.gsfpath.spi.classpath.PathResourceImplementation;

/** Class path helpers. */
public final class ClassPathSupport {
    public static PathResourceImplementation createResource(final URL url) {
        return new PathResourceImplementation() {
            public URL[] getRoots() {
                return new URL[] {url};
            }
        };
    }
}
