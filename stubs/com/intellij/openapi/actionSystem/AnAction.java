// Stand-in for the IDE's AnAction: only what the plugin calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent e);
}
