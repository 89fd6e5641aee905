// Stand-in for the IDE's logical structure description.
package com.intellij.ide.structureView.logical.model

import com.intellij.psi.PsiElement

interface LogicalPsiDescription {
    fun getSuitableElement(psiElement: PsiElement): PsiElement?
}
