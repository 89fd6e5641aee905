package com.intellij.liquibase.core.reference.provider

import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.search.GlobalSearchScope
import java.nio.file.Path

/**
 * Splits a changelog file path into one reference per segment, each resolving to its folder or
 * file: from the changelog's folder when [relativeToChangelogFile], else from the class path root.
 * The segments start at [startInElement] in the path.
 */
class LiquibaseFileReferenceSet(
    private val element: PsiElement,
    private val path: String,
    provider: PsiReferenceProvider,
    private val relativeToChangelogFile: Boolean,
    private val startInElement: Int
) {
    val allReferences: Array<PsiReference>
        get() {
            val project = element.project
            val searchHelper = SearchHelper.getInstance(project)
            // Null unless relativeToChangelogFile is set; then segments resolve from the
            // changelog's class-path folder, such as "db" for db/main.yaml.
            val changelogFolder = element.containingFile?.takeIf { relativeToChangelogFile }
                ?.let { HPsiUtil.getClassPathRelativePath(it) }?.let { Path.of(it).parent }
            // The path's offset inside the element text, past any quote.
            val pathStart = element.text.indexOf(path).coerceAtLeast(0) + startInElement
            // coerceAtMost stops a start past the path's end from throwing; such a start gives no
            // segments.
            val segments = path.substring(startInElement.coerceAtMost(path.length))
            // Each segment resolves the prefix that ends with it. From db, "sub/next.yaml" gives
            // db/sub, then db/sub/next.yaml. A segment that matches nothing resolves to null.
            return Regex("[^/]+").findAll(segments).map { segment ->
                val subPath = segments.substring(0, segment.range.last + 1)
                val realPath = (changelogFolder?.resolve(subPath) ?: Path.of(subPath)).normalize().toString()
                // A folder is tried before a file with the same path.
                val target = searchHelper.findDirectory(realPath, GlobalSearchScope.allScope(project))
                    ?: searchHelper.findFile(realPath, PsiFile::class.java, false)
                LiquibaseValueReference(element, emptyList(), target, TextRange(segment.range.first, segment.range.last + 1).shiftRight(pathStart))
            }.toList<PsiReference>().toTypedArray()
        }
}
