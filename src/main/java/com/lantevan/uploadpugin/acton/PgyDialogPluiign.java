/*
 * Handles an IDE action by opening the upload information dialog for the current project, setting
 * its title and showing it.
 */
package com.lantevan.uploadpugin.acton;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.lantevan.uploadpugin.ui.UpLoadInfoDialog;

public class PgyDialogPluiign  extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
       // getProject may return null outside a project, and the dialog receives it unchanged.
       Project project = e.getProject();
        UpLoadInfoDialog upLoadInfoDialog = new UpLoadInfoDialog(project);
        upLoadInfoDialog.setTitle("蒲公英");
        upLoadInfoDialog.setVisible(true);
    }
}
