/*
 * Sets up, once for all tests, a fixture folder, a library folder with one function registered
 * under the property name my.lib, and indexed stubs for three Java classes. The tests then
 * exercise features that read the index: the element cache and the IndexedType view of a package,
 * completion of Java classes and their members, host variables named through a document property,
 * types given in doc comments, importPackage, libraries turned on per document, and adding and
 * removing indexed folders along with their listener events.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;
import com.torsalor.editor.standalone.javascript.api.JavascriptManager;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.TypeResolver;
import com.torsalor.editor.standalone.javascript.impl.flow.types.IndexedType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.text.Document;

import example.Example;
import example.ExampleLibrary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsf.api.CompletionProposal;
import org.netbeans.modules.gsf.api.HtmlFormatter;
import org.netbeans.modules.gsfret.source.usages.ClassIndexManager;
import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.IndexedPackage;
import org.netbeans.modules.javascript.editing.JsIndex;
import org.openide.filesystems.FileObject;

/** The jobs that rest on indexed folders: Java classes from stubs, host variables, type comments, libraries. */
public class IndexJobsTest {
    private static File folder;
    /**
     * stubs is the indexed folder that indexingFolders expects at the head of the provider's file
     * list.
     */
    private static File stubs;
    private static File library;

    @BeforeClass
    public static void indexStubs() throws Exception {
        folder = JsFixture.folder("index");
        library = JsFixture.folder("library");
        // The library holds a single function, libfn, which librariesPerDocument expects to
        // resolve only where the property is set.
        Files.write(new File(library, "lib.js").toPath(), "function libfn(a) {}\n".getBytes("UTF-8"));
        ExampleLibrary.configure(library, "my.lib");
        stubs = JsFixture.indexedStubs("java.lang.String", "java.util.ArrayList", "java.io.PrintStream");
    }

    @Test
    public void stubsReadBackThroughTheCache() throws Exception {
        Document document = JsFixture.open(folder, "");
        IndexedElementCache cache = new IndexedElementCache();
        // The cache is filled from the index of the document's file object, taken from the stream
        // description property.
        cache.refresh(JsIndex.get((FileObject) document.getProperty(Document.StreamDescriptionProperty)));
        IndexedPackage util = null;
        // Keeps the last IndexedPackage among the java.util elements; elements of other kinds
        // leave util unchanged.
        for (IndexedElement element : cache.getElements("java.util")) {
            util = element instanceof IndexedPackage ? (IndexedPackage) element : util;
        }
        IndexedType pkg = new IndexedType(util, cache, "java.util", new TypeResolver(new BuiltinTypes(), Logger.getAnonymousLogger()));
        List<String> keys = new ArrayList<String>();
        pkg.keys().forEach(keys::add);
        // The first key is skipped; the rest must be exactly ArrayList, the only java.util stub.
        assertEquals(Collections.singletonList("ArrayList"), keys.subList(1, keys.size()));
        IndexedType list = (IndexedType) pkg.getChild("ArrayList");
        assertNotNull(list.getChild("//class"));
        IndexedType get = (IndexedType) list.getChild("get");
        assertEquals(Collections.singletonList("_int"), get.getParameterNames());
        assertEquals(2, get.getMembers().size());
        assertEquals(BuiltinTypes.UNKNOWN, get.getMembers().get(0));
        assertTrue(list.getChild("isEmpty") instanceof IndexedType);
        // bean-style name: "empty" finds the accessor, which stays under its own name
        assertEquals(null, list.getChild("empty"));
    }

    @Test
    public void javaClassesFromIndexedStubs() throws Exception {
        // Three copies of ArrayList() means exactly three proposals, all for that one class.
        assertEquals(Collections.nCopies(3, "ArrayList()"), JsFixture.complete(JsFixture.open(folder, "java.util.")));
        List<String> lhs = new ArrayList<String>();
        // Offset 26 is the length of the text, just past its final dot.
        for (CompletionProposal p : Example.complete(JsFixture.open(folder, "new java.util.ArrayList()."), 26, "")) {
            lhs.add(p.getLhsHtml(new HtmlFormatter()));
        }
        // The joined proposal list is the failure message, so a miss shows every proposal.
        assertTrue(lhs.toString(), lhs.contains("<b>add</b>(int,null)") && lhs.contains("<b>size</b>()"));
    }

    @Test
    public void hostVariables() throws Exception {
        Document document = JsFixture.open(folder, "out.");
        // The completion context maps the free name out to a Java class name, so out. completes
        // with that class's members and raises no unknown-name error.
        document.putProperty("vincaed.completion.context", Collections.singletonMap("out", "java.io.PrintStream"));
        assertTrue(JsFixture.complete(document).contains("println()"));
        assertTrue(ErrorManager.getErrors(document).isEmpty());
    }

    @Test
    public void typeComments() throws Exception {
        List<String> names = JsFixture.complete(JsFixture.open(folder, "var /** java.lang.String */ s;\ns."));
        assertTrue(names.toString(), names.contains("charAt()") && names.contains("substring()"));
        // A trailing dot in the type comment yields no completions at all.
        assertTrue(JsFixture.complete(JsFixture.open(folder, "var /** java.lang.String. */ s;\ns.")).isEmpty());
    }

    @Test
    public void importPackage() throws Exception {
        // After importPackage, ArrayList resolves without its package prefix.
        List<String> names = JsFixture.complete(JsFixture.open(folder, "importPackage(java.util);\nnew ArrayList()."));
        assertTrue(names.toString(), names.contains("add()"));
    }

    @Test
    public void librariesPerDocument() throws Exception {
        Document on = JsFixture.open(folder, "libfn(1);");
        // Only this document sets the library property; the second one lacks it and reports libfn
        // as unknown at offset 0.
        on.putProperty("my.lib", "TRUE");
        JsFixture.complete(on);
        assertTrue(ErrorManager.getErrors(on).isEmpty());
        Document off = JsFixture.open(folder, "libfn(1);");
        JsFixture.complete(off);
        assertEquals("libfn unknown.", ErrorManager.getErrors(off).get(0));
    }

    @Test
    public void indexingFolders() throws Exception {
        // Records listener callbacks in order, to be compared with the expected sequence below.
        final List<String> events = new ArrayList<String>();
        File own = JsFixture.folder("own");
        Example.writeStubs(own, new String[] {"java.util.HashMap"});
        // A folder inside own that the test never creates, yet it still receives started and
        // finished events.
        File missing = new File(own, "missing");
        JavascriptClassPathProvider provider = JavascriptClassPathProvider.find();
        JavascriptManager.IndexingListener listener = new JavascriptManager.IndexingListener() {
            public void started(File f) {
                events.add("started " + f.getName());
            }

            public void finished(File f) {
                events.add("finished " + f.getName());
            }

            public boolean shouldStop() {
                return false;
            }
        };
        // missing receives events twice, once here and once through ClassPathManager.addFolders,
        // for six events in total.
        provider.indexFiles(listener, missing, own);
        Example.index(provider);
        new ClassPathManager().addFolders(listener, Collections.singletonList(missing));
        assertEquals(java.util.Arrays.asList("started missing", "finished missing", "started " + own.getName(),
                "finished " + own.getName(), "started missing", "finished missing"), events);
        // The stubs folder from setup comes first and own second; missing is not listed.
        assertEquals(java.util.Arrays.asList(stubs, own), new ArrayList<File>(provider.getFiles()));
        assertTrue(JsFixture.complete(JsFixture.open(folder, "java.util.")).contains("HashMap()"));
        // The usages segment for own is looked up now so its deletion can be checked after
        // removal.
        File segment = ClassIndexManager.get(LanguageRegistry.getInstance().getLanguageByMimeType("text/javascript"))
                .getUsagesQuery(own.toURI().toURL()).getSegment();
        assertTrue(segment.isDirectory());

        // Removing own drops it from the list, deletes its segment and removes HashMap from
        // completion.
        provider.removeFiles(own);
        assertEquals(Collections.singletonList(stubs), new ArrayList<File>(provider.getFiles()));
        assertFalse(segment.exists());
        assertFalse(JsFixture.complete(JsFixture.open(folder, "java.util.")).contains("HashMap()"));
    }
}
