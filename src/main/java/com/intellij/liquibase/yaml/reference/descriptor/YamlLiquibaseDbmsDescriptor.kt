/*
 * Pairs the pattern from attributeNamePattern("dbms") with LiquibaseDbmsReferenceProvider, which
 * supplies references for matching YAML scalars; a new provider is made on every
 * createReferenceProvider call.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseDbmsReferenceProvider
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseDbmsDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern("dbms")

    override fun createReferenceProvider(): LiquibaseDbmsReferenceProvider {
        return LiquibaseDbmsReferenceProvider()
    }
}
