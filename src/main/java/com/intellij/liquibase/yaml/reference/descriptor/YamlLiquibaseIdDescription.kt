/*
 * Pairs the pattern from attributeNamePattern("id") with LiquibaseIdReferenceProvider, which
 * supplies references for matching YAML scalars; each createReferenceProvider call returns a new
 * provider.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseIdReferenceProvider
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseIdDescription : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern("id")

    override fun createReferenceProvider(): LiquibaseIdReferenceProvider {
        return LiquibaseIdReferenceProvider()
    }
}
