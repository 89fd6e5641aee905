// Stand-in for the IDE's completion: parameters at a position and a set that collects variants.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class CompletionContributor {
    /**
     * Empty here; the platform's version runs the providers added with extend.
     */
    open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {}
}

class CompletionParameters(val position: PsiElement, val originalFile: PsiFile)

class CompletionResultSet {
    val elements = mutableListOf<LookupElement>()

    fun consume(element: LookupElement) {
        elements += element
    }
}
