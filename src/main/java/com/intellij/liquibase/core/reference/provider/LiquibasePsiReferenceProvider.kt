/*
 * Turns the platform's entry point into a public hook, so one provider can ask another for its
 * references directly, as the column list provider does with the single-column provider.
 */
package com.intellij.liquibase.core.reference.provider

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

/**
 * Base of the changelog reference providers; subclasses give their references in
 * [doGetReferencesByElement].
 */
abstract class LiquibasePsiReferenceProvider : PsiReferenceProvider() {
    /**
     * This is final, so the platform always reaches the subclass hook with the element and context
     * unchanged.
     */
    final override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> =
        doGetReferencesByElement(element, context)

    abstract fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference>
}
