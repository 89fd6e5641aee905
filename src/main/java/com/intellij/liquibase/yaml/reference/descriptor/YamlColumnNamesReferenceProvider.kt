package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.jpa.jpb.model.reference.provider.TableColumnNameReference
import com.intellij.liquibase.core.reference.provider.LiquibasePsiReferenceProvider
import com.intellij.liquibase.yaml.reference.YamlLiquibaseReferenceManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLScalar

/**
 * Gives a comma-separated column list one column reference per name, each with its own range,
 * against the table found as for a single column.
 */
class YamlColumnNamesReferenceProvider : LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        if (element !is YAMLScalar) return PsiReference.EMPTY_ARRAY
        val keyValue = PsiTreeUtil.getParentOfType(element, YAMLKeyValue::class.java, true) ?: return PsiReference.EMPTY_ARRAY
        val parentTag = keyValue.parentMapping ?: return PsiReference.EMPTY_ARRAY
        val tableName = YamlLiquibaseReferenceManager.findTableNameRelevanceColumnTag(parentTag, keyValue.keyText)
            ?: return PsiReference.EMPTY_ARRAY
        val text = element.text
        val valueStart = text.indexOf(element.textValue).coerceAtLeast(0)
        return Regex("[^,\\s]+").findAll(element.textValue).map {
            val range = TextRange(it.range.first, it.range.last + 1).shiftRight(valueStart)
            TableColumnNameReference(tableName, it.value, element, range)
        }.toList<PsiReference>().toTypedArray()
    }
}
