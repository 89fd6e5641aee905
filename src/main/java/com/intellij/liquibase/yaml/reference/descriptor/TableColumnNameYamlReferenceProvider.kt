/*
 * Turns a YAML scalar holding a column name into a TableColumnNameReference tied to a table. It
 * climbs to the scalar's key-value and that key-value's mapping. It then asks
 * YamlLiquibaseReferenceManager which table the key belongs to, and gives no reference when no
 * table is found.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.jpa.jpb.model.reference.provider.TableColumnNameReference
import com.intellij.liquibase.core.reference.provider.LiquibasePsiReferenceProvider
import com.intellij.liquibase.yaml.reference.YamlLiquibaseReferenceManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLScalar

class TableColumnNameYamlReferenceProvider :
    LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        if (element !is YAMLScalar) return PsiReference.EMPTY_ARRAY
        // With strict set to true the scalar itself is never returned, so the search starts at its
        // parent.
        val keyValue = PsiTreeUtil.getParentOfType(element, YAMLKeyValue::class.java, true) ?: return PsiReference.EMPTY_ARRAY
        val parentTag = keyValue.parentMapping ?: return PsiReference.EMPTY_ARRAY
        val tableName = YamlLiquibaseReferenceManager.findTableNameRelevanceColumnTag(parentTag, keyValue.keyText) ?: return PsiReference.EMPTY_ARRAY
        // textValue is used rather than the raw text, so the quotes around a quoted name are not
        // part of the column name.
        val columnName = element.textValue
        return arrayOf(TableColumnNameReference(tableName, columnName, element))
    }
}
