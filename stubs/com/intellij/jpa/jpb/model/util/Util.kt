// Small working replacement of the model plug-in's file helpers, all under the project's class path root.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import java.nio.file.Files

object HPsiUtil {
    fun getClassPathRelativePath(item: PsiFileSystemItem): String? =
        item.project.basePath.relativize(item.path).toString()
}

class SearchHelper private constructor(private val project: Project) {
    fun findDirectory(path: String, scope: GlobalSearchScope): PsiDirectory? =
        project.basePath.resolve(path).normalize().takeIf { Files.isDirectory(it) }?.let { PsiDirectory(project, it) }

    fun <T> findFile(path: String, aClass: Class<T>, ignored: Boolean): T? =
        PsiManager.getInstance(project).findFile(project.basePath.resolve(path).normalize())?.takeIf { aClass.isInstance(it) }?.let(aClass::cast)

    companion object {
        fun getInstance(project: Project) = SearchHelper(project)
    }
}
