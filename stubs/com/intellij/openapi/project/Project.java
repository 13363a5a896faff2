// Stand-in for the IDE's Project: only what the plugin calls.
package com.intellij.openapi.project;

public interface Project {
    String getBasePath();
}
