/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.spi.classpath;

import org.netbeans.modules.gsfpath.api.classpath.ClassPath;

/** Makes a ClassPath over an implementation. */
public final class ClassPathFactory {
    public static ClassPath createClassPath(ClassPathImplementation implementation) {
        return new ClassPath(implementation);
    }
}
