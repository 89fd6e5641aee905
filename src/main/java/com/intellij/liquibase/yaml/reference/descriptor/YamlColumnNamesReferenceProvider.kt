/*
 * Asks the single-column provider only for the table, then builds the references itself, one for
 * each comma- or whitespace-separated name, with ranges set into the scalar's raw text.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.jpa.jpb.model.reference.provider.TableColumnNameReference
import com.intellij.liquibase.core.reference.provider.LiquibasePsiReferenceProvider
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLScalar

/**
 * Gives a comma-separated column list one column reference per name, each with its own range,
 * against the table that the single column provider finds.
 */
class YamlColumnNamesReferenceProvider : LiquibasePsiReferenceProvider() {
    private val columnProvider = TableColumnNameYamlReferenceProvider()

    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        // No references at all, several references, or one of another type gives an empty array,
        // so no names are linked.
        val column = columnProvider.doGetReferencesByElement(element, context).singleOrNull() as? TableColumnNameReference
            ?: return PsiReference.EMPTY_ARRAY
        val names = (element as YAMLScalar).textValue
        // textValue drops quotes, so its offset is searched for in the raw text. For the quoted
        // "a, b" the offset is 1; if the value is not found, 0 is used.
        val valueStart = element.text.indexOf(names).coerceAtLeast(0)
        // Tokens are runs without commas or whitespace. In "a, b", a sits at 0..1 and b at 3..4,
        // which become 1..2 and 4..5 in the quoted text.
        return Regex("[^,\\s]+").findAll(names).map {
            val range = TextRange(it.range.first, it.range.last + 1).shiftRight(valueStart)
            TableColumnNameReference(column.tableName, it.value, element, range)
        }.toList<PsiReference>().toTypedArray()
    }
}
