/*
 * Splits a YAML scalar holding a file path into the references of a LiquibaseFileReferenceSet. A
 * relativeToChangelogFile key in the same mapping as the path chooses whether the set treats the
 * path as relative to the changelog. A leading classpath: prefix moves the offset where references
 * start inside the element.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseFileReferenceSet
import com.intellij.liquibase.core.reference.provider.LiquibasePsiReferenceProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseFileReferenceProvider : LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        if (element !is YAMLScalar) return PsiReference.EMPTY_ARRAY
        val parent = PsiTreeUtil.getParentOfType(element, YAMLKeyValue::class.java, true) ?: return PsiReference.EMPTY_ARRAY
        val parentTag = parent.parentMapping ?: return PsiReference.EMPTY_ARRAY
        val path = element.textValue
        // The flag is read from the mapping that holds the path key, so it must sit next to the
        // path, not in a nested or outer mapping.
        val relativeAttr = parentTag.getKeyValueByKey("relativeToChangelogFile")
        // A missing key, or any text other than "true" in any letter case, yields false, because
        // String.toBoolean accepts only that word.
        val relativeToChangelogFile = relativeAttr?.valueText?.toBoolean() ?: false
        return arrayOf(*LiquibaseFileReferenceSet(element, path, this, relativeToChangelogFile, getStartInElement(path)).allReferences)
    }

    companion object {
        private fun getStartInElement(path: String): Int {
            // For the path "classpath:db/a.yaml" the start is 11, the prefix length 10 plus one;
            // any other path starts at 0.
            return if (path.trim().startsWith("classpath:")) "classpath:".length + 1 else 0
        }
    }
}
