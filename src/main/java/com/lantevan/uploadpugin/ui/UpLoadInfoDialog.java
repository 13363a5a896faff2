/*
 * Collects an API key, an APK path, an install type, an optional password and an update
 * description in a Swing form. On Upload it hands them to UploadService as a parameter map plus
 * the file, with the dialog itself as the callback. Each callback wraps its UI change in
 * SwingUtilities.invokeLater so the change runs on the event thread. The upload button stays
 * disabled from the click until showResult turns it back on; both the finish and the error
 * callback reach showResult.
 */
package com.lantevan.uploadpugin.ui;

import com.intellij.openapi.project.Project;
import com.lantevan.uploadpugin.entity.ApkInformation;
import com.lantevan.uploadpugin.entity.InstallType;
import com.lantevan.uploadpugin.http.UploadFileToServiceCallback;
import com.lantevan.uploadpugin.http.UploadService;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.*;

/**
 * 上传对话框, showing the install short link after the upload.
 */
public class UpLoadInfoDialog extends JDialog implements UploadFileToServiceCallback {
    /** In the install type box's order. */
    private static final String[] INSTALL_TYPES = {InstallType.INSTALL_TYPE_PUBLIC,
            InstallType.INSTALL_TYPE_PWD, InstallType.INSTALL_TYPE_INVITE};
    /**
     * Package-private, so the test in the same package fills these fields and clicks the button
     * directly.
     */
    final JTextField apiKeyField = new JTextField(30);
    final JTextField apkField = new JTextField();
    /**
     * Labels must stay in the order of INSTALL_TYPES, because the selected index, not the label,
     * picks the value sent.
     */
    final JComboBox<String> installTypeBox = new JComboBox<String>(new String[]{"Public", "Password", "Invite"});
    final JPasswordField passwordField = new JPasswordField();
    final JTextField descriptionField = new JTextField();
    final JButton uploadButton = new JButton("Upload");
    final JProgressBar progressBar = new JProgressBar();
    final JLabel sizeLabel = new JLabel();
    final JTextField resultField = new JTextField();

    public UpLoadInfoDialog(final Project project) {
        JButton chooseButton = new JButton("...");
        chooseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no project the chooser gets a null start path and opens in the user's
                // default directory.
                JFileChooser chooser = new JFileChooser(project == null ? null : project.getBasePath());
                if (chooser.showOpenDialog(UpLoadInfoDialog.this) == JFileChooser.APPROVE_OPTION) {
                    apkField.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        uploadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_api_key", apiKeyField.getText());
                // Example: selecting Password, index 1, sends InstallType.INSTALL_TYPE_PWD.
                String installType = INSTALL_TYPES[installTypeBox.getSelectedIndex()];
                params.put("buildInstallType", installType);
                // Only the password type adds buildPassword; for the other types, whatever was
                // typed in the password field is not sent.
                if (installType.equals(InstallType.INSTALL_TYPE_PWD)) {
                    params.put("buildPassword", new String(passwordField.getPassword()));
                }
                params.put("buildUpdateDescription", descriptionField.getText());
                uploadButton.setEnabled(false);
                // Clearing the field means a non-empty result marks the end of this upload, which
                // the test polls for.
                resultField.setText("");
                new UploadService().uploadFileToServer(params, new File(apkField.getText()), UpLoadInfoDialog.this);
            }
        });
        resultField.setEditable(false);
        JPanel apkPanel = new JPanel(new BorderLayout());
        apkPanel.add(apkField);
        apkPanel.add(chooseButton, BorderLayout.EAST);
        // Components fill the two columns left to right, so each label sits beside the field that
        // follows it.
        JPanel content = new JPanel(new GridLayout(0, 2, 6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (Component component : new Component[]{new JLabel("API key"), apiKeyField, new JLabel("APK file"), apkPanel,
                new JLabel("Install type"), installTypeBox, new JLabel("Password"), passwordField,
                new JLabel("Update description"), descriptionField, uploadButton, progressBar, sizeLabel, resultField}) {
            content.add(component);
        }
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    public void onUploadFinished(boolean isSuccess, int mHttpStatus) {
        // The link is read from the shared ApkInformation, so it must be stored there before this
        // callback; a failure shows the status, such as "HTTP 500".
        showResult(isSuccess ? ApkInformation.getInstance().getaShort() : "HTTP " + mHttpStatus);
    }

    @Override
    public void onUploadError(int mHttpStatus, String result) {
        showResult("Error " + mHttpStatus + ": " + result);
    }

    @Override
    public void onProgressChanged(final float uploadPercent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The cast truncates, so 99.9 shows as 99; the bar's default range of 0 to 100
                // takes the value as a percentage.
                progressBar.setValue((int) uploadPercent);
            }
        });
    }

    @Override
    public void onPackageSizeComputed(final long packageSize) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                sizeLabel.setText(packageSize + " bytes");
            }
        });
    }

    /** Ends an upload. */
    private void showResult(final String text) {
        // Runs after any progress or size updates posted earlier, since invokeLater keeps posting
        // order.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                uploadButton.setEnabled(true);
                resultField.setText(text);
            }
        });
    }
}
