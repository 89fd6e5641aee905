// Stand-in for the IDE's write command: runs the action at once.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

object WriteCommandAction {
    /**
     * Runs the action at once, with no write lock or undoable command, unlike the IDE.
     */
    fun runWriteCommandAction(project: Project?, action: () -> Unit) = action()
}
