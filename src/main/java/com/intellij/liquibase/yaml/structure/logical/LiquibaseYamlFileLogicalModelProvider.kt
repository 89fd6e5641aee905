/*
 * Supplies logical models for YAML files: a valid file that isYamlLiquibaseChangeLog accepts
 * yields exactly one LiquibaseYamlFileLogicalModel, and any other file yields an empty list.
 */
package com.intellij.liquibase.yaml.structure.logical

import com.intellij.ide.structureView.logical.model.LogicalPsiDescription
import com.intellij.liquibase.core.structure.provider.LiquibaseFileLogicalModelProvider
import com.intellij.liquibase.yaml.reference.isYamlLiquibaseChangeLog
import com.intellij.psi.PsiElement
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue

class LiquibaseYamlFileLogicalModelProvider : LiquibaseFileLogicalModelProvider<YAMLFile, LiquibaseYamlFileLogicalModel>,
    LogicalPsiDescription {

    override fun getElements(parent: YAMLFile): List<LiquibaseYamlFileLogicalModel> {
        if (!parent.isValid) return emptyList()

        return if (parent.isYamlLiquibaseChangeLog) {
            listOf(LiquibaseYamlFileLogicalModel(parent))
        } else {
            emptyList()
        }
    }

    override fun getSuitableElement(psiElement: PsiElement): PsiElement? {
        // Other PSI elements, such as a scalar inside a value, give null rather than their
        // enclosing key-value.
        return psiElement as? YAMLKeyValue
    }
}
