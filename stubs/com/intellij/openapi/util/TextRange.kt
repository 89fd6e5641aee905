// Stand-in for the IDE's text range.
package com.intellij.openapi.util

/**
 * Nothing checks that start does not pass end, unlike the IDE's range, which asserts it.
 */
data class TextRange(val startOffset: Int, val endOffset: Int) {
    fun substring(text: String) = text.substring(startOffset, endOffset)
    fun replace(text: String, replacement: String) = text.replaceRange(startOffset, endOffset, replacement)
    fun shiftRight(delta: Int) = TextRange(startOffset + delta, endOffset + delta)
    operator fun contains(offset: Int) = offset in startOffset until endOffset
}
