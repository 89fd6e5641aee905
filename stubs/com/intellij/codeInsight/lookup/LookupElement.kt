// Stand-in for the IDE's lookup elements.
package com.intellij.codeInsight.lookup

open class LookupElement(val lookupString: String)

object LookupElementBuilder {
    fun create(lookupString: String) = LookupElement(lookupString)
}
