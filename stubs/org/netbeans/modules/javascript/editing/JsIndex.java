/* Stand-in for the editor framework's JavaScript index (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsf.api.NameKind;
import org.netbeans.modules.gsfpath.api.classpath.ClassPath;
import org.netbeans.modules.gsfpath.spi.classpath.ClassPathProvider;
import org.netbeans.modules.gsfret.source.usages.ClassIndexImpl;
import org.netbeans.modules.gsfret.source.usages.ClassIndexManager;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

/** The indexed elements visible from a file: those of the indexed roots of its boot class path. */
public final class JsIndex {
    public static final Set<String> ALL_SCOPE =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("source", "classpath", "boot")));

    private final FileObject file;

    private JsIndex(FileObject file) {
        this.file = file;
    }

    public static JsIndex get(FileObject file) {
        return new JsIndex(file);
    }

    /**
     * The elements whose owner is the part of fqn before its last dot ("" without a dot) and whose
     * name starts with (PREFIX) or equals (EXACT_NAME) the part after it.
     */
    public Set<IndexedElement> getElementsByFqn(String fqn, NameKind kind, Set<String> scope, JsParseResult context) {
        Set<IndexedElement> result = new LinkedHashSet<IndexedElement>();
        if (fqn == null || file == null) {
            return result;
        }
        int dot = fqn.lastIndexOf('.');
        String owner = dot < 0 ? "" : fqn.substring(0, dot);
        String name = fqn.substring(dot + 1);
        ClassIndexManager manager = ClassIndexManager.get(LanguageRegistry.getInstance().getLanguageByMimeType("text/javascript"));
        for (ClassPathProvider provider : Lookup.getDefault().lookupAll(ClassPathProvider.class)) {
            ClassPath cp = provider.findClassPath(file, "classpath/boot");
            if (cp == null) {
                continue;
            }
            for (FileObject root : cp.getRoots()) {
                ClassIndexImpl index = manager.getUsagesQuery(root.toURL());
                if (index == null) {
                    continue;
                }
                for (IndexedElement e : index.getElements(owner)) {
                    if (kind == NameKind.EXACT_NAME ? e.getName().equals(name) : e.getName().startsWith(name)) {
                        result.add(e);
                    }
                }
            }
        }
        return result;
    }
}
