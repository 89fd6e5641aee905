/*
 * Pairs the pattern from attributeNamePattern("labels") with LiquibaseLabelsReferenceProvider,
 * which supplies references for matching YAML scalars; each createReferenceProvider call returns a
 * new provider.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseLabelsReferenceProvider
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseLabelsDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern("labels")

    override fun createReferenceProvider(): LiquibaseLabelsReferenceProvider {
        return LiquibaseLabelsReferenceProvider()
    }
}
