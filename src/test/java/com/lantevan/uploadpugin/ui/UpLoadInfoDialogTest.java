/*
 * Runs the dialog end to end. One local upload server is started for the class, and each test
 * opens the dialog through IdeStandIn. The test fills the fields and clicks Upload on the event
 * thread, then polls the result field until the upload ends.
 */
package com.lantevan.uploadpugin.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.IdeStandIn;
import standin.UploadServerStandIn;

public class UpLoadInfoDialogTest {
    private static final String SITE = "http://www.lantevan.com/";

    @BeforeClass
    public static void startServer() throws Exception {
        // getPort gives -1 when the URL names no port, which InetSocketAddress rejects.
        UploadServerStandIn.main(new String[]{"" + new URL(System.getProperty("lantevan.upload.url")).getPort()});
    }

    /** Runs the action as the IDE stand-in does; returns the newest window once it is shown. */
    private static UpLoadInfoDialog openDialog() throws Exception {
        IdeStandIn.main(new String[0]);
        // IdeStandIn posts the action with invokeLater; this empty invokeAndWait returns only
        // after that event has run.
        SwingUtilities.invokeAndWait(() -> { });
        Window[] windows = Window.getWindows();
        // The cast fails if the newest window is not the dialog.
        return (UpLoadInfoDialog) windows[windows.length - 1];
    }

    /** Returns what the result field shows. */
    private static String upload(final UpLoadInfoDialog dialog, final String key, final File apk) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            dialog.apiKeyField.setText(key);
            dialog.apkField.setText(apk.getPath());
            dialog.installTypeBox.setSelectedIndex(1);
            dialog.passwordField.setText("secret");
            dialog.descriptionField.setText("修复了登录问题");
            dialog.uploadButton.doClick();
        });
        // Waits at most 200 × 100 ms, that is 20 seconds, then returns whatever is shown, possibly
        // empty.
        for (int i = 0; i < 200 && dialog.resultField.getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return dialog.resultField.getText();
    }

    @Test
    public void actionShowsDialogWithItsTitle() throws Exception {
        assertEquals("蒲公英", openDialog().getTitle());
    }

    @Test
    public void uploadShowsShortLinkOfSavedFile() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // The nanoTime makes the content, and so its SHA-1 shortcut, differ between runs.
        Files.write(apk.toPath(), ("apk " + System.nanoTime()).getBytes());
        UpLoadInfoDialog dialog = openDialog();
        String link = upload(dialog, "key", apk);
        assertTrue(link, link.startsWith(SITE));
        // The server saves an upload as its shortcut, a dash and the file name, so the link minus
        // SITE rebuilds the saved copy's name.
        File saved = new File("target/uploads", link.substring(SITE.length()) + "-" + apk.getName());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
        // Progress posted before the result runs first on the event thread, so the bar already
        // shows its final value here.
        assertEquals(100, dialog.progressBar.getValue());
    }

    @Test
    public void emptyApiKeyShowsServerMessage() throws Exception {
        String result = upload(openDialog(), "", File.createTempFile("app", ".apk"));
        assertTrue(result, result.startsWith("Error -1: ") && result.contains("_api_key is missing"));
    }
}
