package com.torsalor.editor.standalone.javascript.impl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import example.Example;

import org.netbeans.api.dataloader.bridge.DataLoadersBridge;
import org.netbeans.modules.gsf.api.CompletionProposal;
import org.openide.filesystems.FileUtil;

/** Documents opened from files and completion in them, as the example does it. */
final class JsFixture {

    static File folder(String name) throws Exception {
        return Files.createTempDirectory(name).toFile().getCanonicalFile();
    }

    /** Writes the text to a .js file in the folder and opens it as its document. */
    static Document open(File folder, String text) throws Exception {
        File file = File.createTempFile("doc", ".js", folder);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return DataLoadersBridge.getDefault().getDocument(FileUtil.toFileObject(file));
    }

    /** The proposal names at the end of the document, the last word before it being the prefix. */
    static List<String> complete(Document document) throws Exception {
        String text = document.getText(0, document.getLength());
        int start = text.length();
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        List<String> names = new ArrayList<String>();
        for (CompletionProposal proposal : Example.complete(document, text.length(), text.substring(start))) {
            names.add(proposal.getName());
        }
        return names;
    }

    /** Indexes stubs of the classes written by StubWriter; returns their folder. */
    static File indexedStubs(String... classNames) throws Exception {
        File stubs = folder("stubs");
        Example.writeStubs(stubs, classNames);
        Example.index(JavascriptClassPathProvider.find(), stubs);
        return stubs;
    }
}
