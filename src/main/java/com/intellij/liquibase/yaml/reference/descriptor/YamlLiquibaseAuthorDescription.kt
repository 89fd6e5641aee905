/*
 * Pairs the pattern from attributeNamePattern("author") with LiquibaseAuthorReferenceProvider, so
 * YAML scalars matching that pattern get their references from it; each createReferenceProvider
 * call builds a new provider.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseAuthorReferenceProvider
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseAuthorDescription : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern("author")

    override fun createReferenceProvider(): LiquibaseAuthorReferenceProvider {
        return LiquibaseAuthorReferenceProvider()
    }
}
