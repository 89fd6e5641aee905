package com.intellij.liquibase.core

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/**
 * A name may not hold $, { or }, so in "${a${b}}" only "${b}" matches; "${schema}" gives range
 * 2..8.
 */
private val PLACEHOLDER = Regex("""\$\{([^${'$'}{}]+)}""")

/**
 * The ranges of the names inside `${...}` in the element text, relative to that text.
 */
fun PsiElement.getLiquibasePlaceHolderRanges(): List<TextRange> =
    PLACEHOLDER.findAll(text).map { it.groups[1]!!.range }.map { TextRange(it.first, it.last + 1) }.toList()
