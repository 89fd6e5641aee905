// Stand-in for the IDE's search scope: there is one scope, the whole project.
package com.intellij.psi.search

import com.intellij.openapi.project.Project

object GlobalSearchScope {
    fun allScope(project: Project) = this
}
