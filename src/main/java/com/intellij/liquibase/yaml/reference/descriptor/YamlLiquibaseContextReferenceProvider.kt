/*
 * Gives a YAML scalar a single LiquibaseContextReference built on that scalar.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseContextReference
import com.intellij.liquibase.core.reference.provider.LiquibasePsiReferenceProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseContextReferenceProvider :
    LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        // Any other element gets the empty array. No key or text is checked here, so which scalars
        // arrive depends on the pattern this provider is registered with.
        if (element !is YAMLScalar) return PsiReference.EMPTY_ARRAY
        return arrayOf(LiquibaseContextReference(element))
    }
}
