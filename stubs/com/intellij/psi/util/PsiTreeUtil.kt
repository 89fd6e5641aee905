// Stand-in for the IDE's PSI tree helpers: walks up the parent chain.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

object PsiTreeUtil {
    @JvmStatic
    @JvmOverloads
    fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean = true): T? {
        var e = if (strict) element?.parent else element
        while (e != null && !aClass.isInstance(e)) e = e.parent
        return aClass.cast(e)
    }
}

inline fun <reified T : PsiElement> PsiElement.findParentOfType(strict: Boolean = true): T? =
    PsiTreeUtil.getParentOfType(this, T::class.java, strict)
