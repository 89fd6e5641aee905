// Stand-in for the IDE's element patterns.
package com.intellij.patterns

import com.intellij.psi.PsiElement

interface ElementPattern<T> {
    fun accepts(o: Any?): Boolean
}

interface PsiElementPattern {
    class Capture<T : PsiElement>(private val aClass: Class<T>, private val condition: (T) -> Boolean = { true }) : ElementPattern<T> {
        override fun accepts(o: Any?) = aClass.isInstance(o) && condition(aClass.cast(o))

        fun with(condition: (T) -> Boolean) = Capture(aClass) { this.condition(it) && condition(it) }

        /** The element itself or one of its parents is of [parentClass]. */
        fun inside(parentClass: Class<out PsiElement>) = with { e ->
            generateSequence<PsiElement>(e) { it.parent }.any { parentClass.isInstance(it) }
        }
    }
}

object PlatformPatterns {
    fun psiElement() = PsiElementPattern.Capture(PsiElement::class.java)
    fun <T : PsiElement> psiElement(aClass: Class<T>) = PsiElementPattern.Capture(aClass)
}

object StandardPatterns {
    fun <T> or(vararg patterns: ElementPattern<out T>): ElementPattern<T> = object : ElementPattern<T> {
        override fun accepts(o: Any?) = patterns.any { it.accepts(o) }
    }
}
