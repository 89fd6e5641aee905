// Stand-in for the IDE's symbol model: a symbol made of a PSI element gives the element back.
package com.intellij.model

import com.intellij.psi.PsiElement

interface Symbol

data class PsiSymbol(val element: PsiElement) : Symbol
