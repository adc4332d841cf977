/* Stand-in for the editor framework's indexer (gsfret), written from its callers in this project. */
package org.netbeans.modules.gsfret.source.usages;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.Assignment;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.IdeErrorReporter;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NumberLiteral;
import org.mozilla.javascript.ast.ObjectLiteral;
import org.mozilla.javascript.ast.ObjectProperty;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.StringLiteral;
import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsf.api.Modifier;
import org.netbeans.modules.javascript.editing.IndexedElement;
import org.netbeans.modules.javascript.editing.IndexedFunction;
import org.netbeans.modules.javascript.editing.IndexedPackage;
import org.netbeans.modules.javascript.editing.IndexedProperty;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/** Indexes the .js files below a root folder on a background thread and registers the result in ClassIndexManager. */
public final class RepositoryUpdater {
    private static final Logger LOG = Logger.getLogger(RepositoryUpdater.class.getName());
    private static final RepositoryUpdater DEFAULT = new RepositoryUpdater();
    private static final Pattern TYPE = Pattern.compile("@type\\s+\\{?([^\\s{}*]+)");
    private static final Pattern STATIC = Pattern.compile("@static\\b");

    /** Hears about the indexing of one scheduled folder. */
    public interface IndexingListener {
        void start(File directory);

        void finished(List<org.netbeans.modules.gsf.api.Error> errors);

        boolean shouldStop();
    }

    private final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JavaScript indexer");
        t.setDaemon(true);
        return t;
    });

    private RepositoryUpdater() {
    }

    public static RepositoryUpdater getDefault() {
        return DEFAULT;
    }

    /** Schedules the indexing of the folder root (root2 is the same folder); listener may be null. */
    public void scheduleCompilation(FileObject root, FileObject root2, final IndexingListener listener) throws IOException {
        // root2 is never read, and only a root that maps to a folder on local disk is indexed. The
        // framework, by contrast, treats the first argument as a file or folder to compile within
        // the second, a source root.
        final File dir = root == null ? null : FileUtil.toFile(root);
        if (dir == null || !dir.isDirectory()) {
            throw new IOException("Not a folder on disk: " + root);
        }
        pending.incrementAndGet();
        try {
            worker.execute(() -> index(dir, listener));
        } catch (RejectedExecutionException e) {
            pending.decrementAndGet();
            throw new IOException(e);
        }
    }

    /** True while a scheduled folder is still being indexed. */
    public boolean isScanInProgress() {
        return pending.get() > 0;
    }

    private void index(File dir, IndexingListener listener) {
        List<org.netbeans.modules.gsf.api.Error> errors = new ArrayList<org.netbeans.modules.gsf.api.Error>();
        try {
            if (listener != null) {
                listener.start(dir);
            }
            List<File> files = new ArrayList<File>();
            collect(dir, files);
            Collections.sort(files);
            Recorder recorder = new Recorder();
            for (File file : files) {
                if (listener != null && listener.shouldStop()) {
                    break;
                }
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    recorder.record(text, file.getPath(), errors);
                } catch (IOException | RuntimeException e) {
                    LOG.log(Level.INFO, "Cannot index " + file, e);
                }
            }
            File root = ClassIndexManager.canonical(dir);
            // The index is kept under java.io.tmpdir, in a folder named from the root's name plus
            // a hash of its path. The framework keeps its indexes in the IDE's cache folder
            // instead.
            File segment = new File(new File(System.getProperty("java.io.tmpdir"), "gsfret-js-index"),
                    root.getName().replaceAll("[^A-Za-z0-9_.-]", "_") + "-" + Integer.toHexString(root.getPath().hashCode()));
            Set<IndexedElement> elements = recorder.elements();
            write(segment, elements);
            // Each run rebuilds the whole root and replaces its earlier index in one step, whereas
            // the framework updates changed files incrementally.
            ClassIndexManager.get(LanguageRegistry.getInstance().getLanguageByMimeType("text/javascript"))
                    .addRoot(new ClassIndexImpl(root, segment, elements));
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Indexing of " + dir + " failed", e);
        } finally {
            pending.decrementAndGet();
            if (listener != null) {
                listener.finished(errors);
            }
        }
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().toLowerCase().endsWith(".js") && child.isFile()) {
                files.add(child);
            }
        }
    }

    private static void write(File segment, Set<IndexedElement> elements) {
        if (!segment.isDirectory() && !segment.mkdirs()) {
            LOG.warning("Cannot create index folder " + segment);
            return;
        }
        try (PrintWriter out = new PrintWriter(new File(segment, "elements.txt"), "UTF-8")) {
            for (IndexedElement e : elements) {
                out.println(e);
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot write index " + segment, e);
        }
    }

    /** A function as found in the source; whether it is a constructor is known only after all files. */
    private static final class Fn {
        final String owner, name, type;
        final List<String> params;
        final Set<Modifier> modifiers;

        Fn(String owner, String name, List<String> params, String doc) {
            this.owner = owner;
            this.name = name;
            this.params = params;
            this.type = functionType(doc);
            this.modifiers = modifiers(doc);
        }

        String fqn() {
            return owner.length() == 0 ? name : owner + "." + name;
        }
    }

    /** Collects functions, prototype members and owners from the parsed files of one root. */
    private static final class Recorder {
        private final List<Fn> functions = new ArrayList<Fn>();
        private final List<IndexedElement> members = new ArrayList<IndexedElement>();
        private final Set<String> owners = new LinkedHashSet<String>();
        private final Set<String> prototypes = new HashSet<String>();

        /**
         * Files are parsed here with Rhino directly, and only a few shapes are recorded: top-level
         * function statements, functions assigned to dotted names, and prototype members. The
         * framework instead hands each file to the language's registered indexer.
         */
        void record(String text, final String path, final List<org.netbeans.modules.gsf.api.Error> errors) {
            IdeErrorReporter reporter = new IdeErrorReporter() {
                public void error(String message, String sourceName, int offset, int length) {
                    errors.add(new org.netbeans.modules.gsf.api.Error(message, offset, offset + length));
                }

                public void warning(String message, String sourceName, int offset, int length) {
                }

                public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
                    errors.add(new org.netbeans.modules.gsf.api.Error(message, -1, -1));
                }

                public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
                }

                public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
                    return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
                }
            };
            CompilerEnvirons env = new CompilerEnvirons();
            env.setLanguageVersion(Context.VERSION_ES6);
            env.setRecordingComments(true);
            env.setRecordingLocalJsDocComments(true);
            env.setRecoverFromErrors(true);
            env.setIdeMode(true);
            env.setErrorReporter(reporter);
            AstRoot ast;
            try {
                ast = new Parser(env, reporter).parse(text, path, 1);
            } catch (EvaluatorException e) {
                errors.add(new org.netbeans.modules.gsf.api.Error(e.getMessage(), -1, -1));
                return;
            }
            ast.visit(node -> {
                if (node instanceof FunctionNode && node.getParent() instanceof AstRoot
                        && ((FunctionNode) node).getFunctionType() == FunctionNode.FUNCTION_STATEMENT
                        && ((FunctionNode) node).getFunctionName() != null) {
                    FunctionNode fn = (FunctionNode) node;
                    functions.add(new Fn("", fn.getName(), params(fn), fn.getJsDoc()));
                } else if (node instanceof Assignment && node.getType() == Token.ASSIGN) {
                    assignment((Assignment) node);
                }
                return true;
            });
        }

        private void assignment(Assignment node) {
            String target = dotted(node.getLeft());
            if (target == null) {
                return;
            }
            List<String> parts = Arrays.asList(target.split("\\."));
            int proto = parts.indexOf("prototype");
            AstNode value = node.getRight();
            String doc = node.getJsDoc();
            if (proto > 0 && proto == parts.size() - 1) {
                String owner = target.substring(0, target.length() - ".prototype".length());
                prototypes.add(owner);
                owners.add(owner);
                if (value instanceof ObjectLiteral) {
                    for (ObjectProperty p : ((ObjectLiteral) value).getElements()) {
                        String name = key(p.getLeft());
                        if (name != null) {
                            String pdoc = p.getLeft().getJsDoc() != null ? p.getLeft().getJsDoc() : p.getJsDoc();
                            member(owner, name, p.getRight(), pdoc, p.isGetterMethod() || p.isSetterMethod());
                        }
                    }
                }
            } else if (proto > 0 && proto == parts.size() - 2) {
                String owner = String.join(".", parts.subList(0, proto));
                prototypes.add(owner);
                owners.add(owner);
                member(owner, parts.get(parts.size() - 1), value, doc, false);
            } else if (proto < 0 && value instanceof FunctionNode) {
                int dot = target.lastIndexOf('.');
                String owner = dot < 0 ? "" : target.substring(0, dot);
                if (owner.length() > 0) {
                    owners.add(owner);
                }
                functions.add(new Fn(owner, target.substring(dot + 1), params((FunctionNode) value), doc));
            }
        }

        private void member(String owner, String name, AstNode value, String doc, boolean accessor) {
            if (value instanceof FunctionNode && !accessor) {
                members.add(new IndexedFunction(name, owner, params((FunctionNode) value), functionType(doc), modifiers(doc), false));
            } else {
                members.add(new IndexedProperty(name, owner, docType(doc), modifiers(doc)));
            }
        }

        /** Packages, then functions (constructors when they got a prototype), then prototype members. */
        Set<IndexedElement> elements() {
            Set<String> functionFqns = new HashSet<String>();
            for (Fn fn : functions) {
                functionFqns.add(fn.fqn());
            }
            Set<IndexedElement> result = new LinkedHashSet<IndexedElement>();
            for (String owner : owners) {
                String[] parts = owner.split("\\.");
                String prefix = "";
                for (String part : parts) {
                    String fqn = prefix.length() == 0 ? part : prefix + "." + part;
                    if (!functionFqns.contains(fqn)) {
                        result.add(new IndexedPackage(part, prefix));
                    }
                    prefix = fqn;
                }
            }
            for (Fn fn : functions) {
                boolean constructor = prototypes.contains(fn.fqn());
                result.add(new IndexedFunction(fn.name, fn.owner, fn.params,
                        constructor ? fn.fqn() : fn.type, fn.modifiers, constructor));
            }
            result.addAll(members);
            return result;
        }
    }

    /** "a.b.c" for a chain of names, otherwise null. */
    private static String dotted(AstNode node) {
        if (node instanceof Name) {
            return ((Name) node).getIdentifier();
        }
        if (node instanceof PropertyGet) {
            String target = dotted(((PropertyGet) node).getTarget());
            return target == null ? null : target + "." + ((PropertyGet) node).getProperty().getIdentifier();
        }
        return null;
    }

    private static String key(AstNode node) {
        if (node instanceof Name) {
            return ((Name) node).getIdentifier();
        }
        if (node instanceof StringLiteral) {
            return ((StringLiteral) node).getValue();
        }
        if (node instanceof NumberLiteral) {
            return ((NumberLiteral) node).getValue();
        }
        return null;
    }

    private static List<String> params(FunctionNode fn) {
        List<String> result = new ArrayList<String>();
        for (AstNode p : fn.getParams()) {
            result.add(p instanceof Name ? ((Name) p).getIdentifier() : p.toSource());
        }
        return result;
    }

    private static String docType(String doc) {
        Matcher m = doc == null ? null : TYPE.matcher(doc);
        return m != null && m.find() ? m.group(1) : null;
    }

    /** A function without a type in its doc comment returns nothing. */
    private static String functionType(String doc) {
        String type = docType(doc);
        return type == null ? "void" : type;
    }

    private static Set<Modifier> modifiers(String doc) {
        return doc != null && STATIC.matcher(doc).find() ? EnumSet.of(Modifier.STATIC) : EnumSet.noneOf(Modifier.class);
    }
}
