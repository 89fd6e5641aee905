// Stand-in for the IDE's symbol references: the service asks each registered provider.
package com.intellij.model.psi

import com.intellij.model.Symbol
import com.intellij.model.search.SearchRequest
import com.intellij.openapi.extensions.Extensions
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

interface PsiExternalReferenceHost : PsiElement

interface PsiSymbolReference {
    val element: PsiElement
    val rangeInElement: TextRange
    fun resolveReference(): Collection<Symbol>
}

interface PsiSymbolReferenceHints

interface PsiSymbolReferenceProvider {
    fun getReferences(element: PsiExternalReferenceHost, hints: PsiSymbolReferenceHints): Collection<PsiSymbolReference>
    fun getSearchRequests(project: Project, target: Symbol): Collection<SearchRequest>
}

class PsiSymbolReferenceService private constructor() {
    fun getReferences(element: PsiElement): Collection<PsiSymbolReference> =
        if (element !is PsiExternalReferenceHost) emptyList()
        else Extensions.of<PsiSymbolReferenceProvider>().flatMap { it.getReferences(element, object : PsiSymbolReferenceHints {}) }

    companion object {
        /**
         * Builds a new service on each call, unlike the IDE, which returns one application
         * service.
         */
        fun getService() = PsiSymbolReferenceService()
    }
}
