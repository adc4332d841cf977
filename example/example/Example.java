/*
 * Drives the JavaScript completion code from the command line. The arguments are read in one pass:
 * --stubs and --library act at once, and every other option is only collected. After that loop it
 * indexes the requested folders, can remove one folder, and stops unless --file was given. With a
 * file it loads the document, sets its properties and host context, runs completion at the offset,
 * and prints the proposals and the error marks. With --editor it also shows the document in a
 * focused window, triggers completion there and prints the marks again.
 */
package example;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;
import com.torsalor.editor.standalone.javascript.api.JavascriptManager;
import com.torsalor.editor.standalone.javascript.api.JavascriptMimeRegistration;
import com.torsalor.editor.standalone.javascript.impl.CompletionTrigger;
import com.torsalor.editor.standalone.javascript.impl.JavascriptClassPathProvider;
import com.torsalor.editor.standalone.javascript.impl.StubWriter;

import java.awt.EventQueue;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import org.netbeans.api.dataloader.bridge.DataLoadersBridge;
import org.netbeans.editor.BaseKit;
import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsf.api.CancellableTask;
import org.netbeans.modules.gsf.api.CodeCompletionContext;
import org.netbeans.modules.gsf.api.CodeCompletionHandler;
import org.netbeans.modules.gsf.api.CompilationInfo;
import org.netbeans.modules.gsf.api.CompletionProposal;
import org.netbeans.modules.gsf.api.HtmlFormatter;
import org.netbeans.modules.gsf.api.NameKind;
import org.netbeans.napi.gsfret.source.CompilationController;
import org.netbeans.napi.gsfret.source.Phase;
import org.netbeans.napi.gsfret.source.Source;
import org.netbeans.napi.gsfret.source.SourceUtils;
import org.netbeans.spi.editor.highlighting.HighlightsSequence;
import org.openide.filesystems.FileUtil;

/**
 * Plays the editor's part: writes stubs for Java classes, indexes folders, registers a library,
 * opens a file as its document, runs completion at an offset and prints the proposals and the error
 * marks, and can trigger completion in a focused editor window.
 *
 * <pre>
 * --stubs DIR CLASS[,CLASS…]   write the JavaScript stubs of the classes into DIR
 * --library DIR PROPERTY       a library of DIR, seen by documents whose PROPERTY is true
 * --index DIR                  index DIR (repeatable)
 * --remove DIR                 remove DIR from the indexed folders
 * --file FILE --offset N       complete in FILE at N (--prefix P: the typed prefix before N)
 * --property NAME              set the document property NAME to true (repeatable)
 * --context NAME=JAVA_TYPE     a host variable of the document (repeatable)
 * --editor                     show the document in a focused editor and trigger completion
 * </pre>
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        List<File> index = new ArrayList<File>();
        List<String> properties = new ArrayList<String>();
        Map<String, String> context = new HashMap<String, String>();
        File remove = null, file = null;
        // The value -1 means no --offset was given, and completion then runs at the end of the
        // document.
        int offset = -1;
        String prefix = "";
        boolean editor = false;
        // Each option takes its value from the next argument through ++i, so an option given last
        // without a value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--stubs":
                    // Stubs are written while the arguments are still being read, and indexing
                    // starts only after this loop. An --index of the same folder therefore sees
                    // the new stubs, whatever the order of the two options.
                    writeStubs(new File(args[++i]), args[++i].split(","));
                    break;
                case "--library":
                    // The library is configured here, before JavascriptClassPathProvider.find()
                    // below, because ExampleLibrary must be configured before the provider is
                    // first used.
                    ExampleLibrary.configure(new File(args[++i]).getAbsoluteFile(), args[++i]);
                    break;
                case "--index":
                    index.add(new File(args[++i]).getAbsoluteFile());
                    break;
                case "--remove":
                    // Only the last --remove is kept.
                    remove = new File(args[++i]).getAbsoluteFile();
                    break;
                case "--file":
                    file = new File(args[++i]).getAbsoluteFile();
                    break;
                case "--offset":
                    offset = Integer.parseInt(args[++i]);
                    break;
                case "--prefix":
                    prefix = args[++i];
                    break;
                case "--property":
                    properties.add(args[++i]);
                    break;
                case "--context":
                    // The limit of 2 splits only at the first "=". For example, "a=b=c" gives the
                    // name "a" and the type "b=c". An argument without "=" makes pair[1] throw.
                    String[] pair = args[++i].split("=", 2);
                    context.put(pair[0], pair[1]);
                    break;
                case "--editor":
                    editor = true;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        JavascriptClassPathProvider provider = JavascriptClassPathProvider.find();
        // This runs even without --index. The latch then starts at zero, so the call only waits
        // for scans that are already in progress.
        index(provider, index.toArray(new File[index.size()]));
        if (remove != null) {
            // The folder is removed after indexing has finished, so the printed folder list
            // reflects the removal.
            provider.removeFiles(remove);
            System.out.println("removed " + remove);
        }
        System.out.println("indexed folders: " + JavascriptManager.getDefault().getFolders());
        // Without --file, the run ends after printing the folder list.
        if (file == null) {
            System.exit(0);
        }
        Document document = DataLoadersBridge.getDefault().getDocument(FileUtil.toFileObject(file));
        // Properties and context are put on the document before completion, because a library's
        // folders are seen only by documents whose custom property reads true.
        for (String property : properties) {
            document.putProperty(property, Boolean.TRUE);
        }
        if (!context.isEmpty()) {
            document.putProperty("vincaed.completion.context", context);
        }
        // A negative offset, the default, becomes the document length.
        for (CompletionProposal proposal : complete(document, offset < 0 ? document.getLength() : offset, prefix)) {
            System.out.println("proposal " + proposal.getName() + " " + proposal.getKind()
                    + " | " + proposal.getLhsHtml(new HtmlFormatter())
                    + " | " + proposal.getRhsHtml(new HtmlFormatter())
                    + " | " + proposal.getCustomInsertTemplate());
        }
        // Prints the highlights and tooltips left on the document by the completion request above.
        printMarks(document);
        if (editor) {
            showEditor(document);
            System.out.println("triggerCompletion: " + CompletionTrigger.triggerCompletion());
            // Prints the marks a second time, so the marks after completion in the editor can be
            // compared with the earlier ones.
            printMarks(document);
        }
        // Exits explicitly, because a shown JFrame keeps the AWT event thread, and so the JVM,
        // alive.
        System.exit(0);
    }

    /** Writes DIR/CLASS.js for each class, with all public methods. */
    public static void writeStubs(File folder, String[] classNames) throws Exception {
        folder.mkdirs();
        for (String className : classNames) {
            File stub = new File(folder, className + ".js");
            // The filter accepts every method. Class.forName needs the class on the class path,
            // and a PrintWriter on a File truncates an existing stub.
            StubWriter.writeStub(new PrintWriter(stub, "UTF-8"), Class.forName(className), method -> true);
            System.out.println("stub " + stub);
        }
    }

    /** Indexes the folders and waits until every folder and every library is indexed. */
    public static void index(JavascriptClassPathProvider provider, File... folders) throws InterruptedException {
        // One count per folder: await returns once finished has been called for each folder. With
        // no folders it returns at once.
        final CountDownLatch done = new CountDownLatch(folders.length);
        provider.indexFiles(new JavascriptManager.IndexingListener() {
            public void started(File folder) {
                System.out.println("started " + folder);
            }

            public void finished(File folder) {
                System.out.println("finished " + folder);
                done.countDown();
            }

            // Indexing is never asked to stop early.
            public boolean shouldStop() {
                return false;
            }
        }, folders);
        done.await();
        // After the folder callbacks, the method polls every 20 ms until the source scanner
        // reports no scan in progress, so later completion sees a complete index.
        while (SourceUtils.isScanInProgress()) {
            Thread.sleep(20);
        }
    }

    /** Runs completion at the offset through the JavaScript language's completion provider. */
    public static List<CompletionProposal> complete(Document document, final int offset, final String prefix)
            throws Exception {
        final List<CompletionProposal> result = new ArrayList<CompletionProposal>();
        Source.forDocument(document).runUserActionTask(new CancellableTask<CompilationController>() {
            public void cancel() {
            }

            public void run(final CompilationController controller) throws Exception {
                // The document is brought to the PARSED phase before the handler is called, so the
                // handler can read the parser result from the controller.
                controller.toPhase(Phase.PARSED);
                CodeCompletionHandler provider = LanguageRegistry.getInstance()
                        .getLanguageByMimeType("text/javascript").getCompletionProvider();
                // The request asks for completion with a case-sensitive prefix match. The
                // controller itself serves as the CompilationInfo.
                result.addAll(provider.complete(new CodeCompletionContext() {
                    public int getCaretOffset() {
                        return offset;
                    }

                    public CompilationInfo getInfo() {
                        return controller;
                    }

                    public String getPrefix() {
                        return prefix;
                    }

                    public NameKind getNameKind() {
                        return NameKind.PREFIX;
                    }

                    public CodeCompletionHandler.QueryType getQueryType() {
                        return CodeCompletionHandler.QueryType.COMPLETION;
                    }

                    public boolean isCaseSensitive() {
                        return true;
                    }
                }).getItems());
            }
        }, true);
        // Posting an empty task and waiting for it lets every event already queued on the event
        // thread run before the result is returned and printed.
        EventQueue.invokeAndWait(() -> { });
        return result;
    }

    /** The error highlights of the document's bag, "start-end" each. */
    public static List<String> highlights(Document document) {
        List<String> result = new ArrayList<String>();
        // Reads the document's single highlights bag over the whole text. A highlight from 12 to
        // 15 is printed as "12-15".
        HighlightsSequence highlights = JavascriptMimeRegistration.Highlighter.getHighlightsBag(document)
                .getHighlights(0, document.getLength());
        while (highlights.moveNext()) {
            result.add(highlights.getStartOffset() + "-" + highlights.getEndOffset());
        }
        return result;
    }

    private static void printMarks(Document document) {
        System.out.println("highlights " + highlights(document));
        System.out.println("tooltips " + ErrorManager.getErrors(document));
    }

    /** Shows the document in an editor window and gives it the focus. */
    public static void showEditor(final Document document) throws Exception {
        // The frame and the pane are built on the event thread, and the call returns once they are
        // shown and focus has been requested.
        EventQueue.invokeAndWait(() -> {
            JFrame frame = new JFrame("JavaScript");
            JEditorPane pane = new JEditorPane();
            pane.setEditorKit(new BaseKit());
            pane.setDocument(document);
            frame.add(new JScrollPane(pane));
            frame.setSize(600, 400);
            frame.setVisible(true);
            pane.requestFocusInWindow();
        });
        // Polls up to 100 times at 50 ms, about 5 seconds, for the editor registry to record a
        // focused component. After that it returns anyway.
        for (int i = 0; i < 100 && org.netbeans.api.editor.EditorRegistry.lastFocusedComponent() == null; i++) {
            Thread.sleep(50);
        }
    }
}
