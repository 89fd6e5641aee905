/*
 * Pairs the pattern from attributeNamePattern("objectQuotingStrategy") with
 * LiquibaseQuotingStrategyDescriptorProvider, which supplies references for matching YAML scalars;
 * each call to createReferenceProvider builds a new provider instance.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.reference.provider.LiquibaseQuotingStrategyDescriptorProvider
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseObjectQuotingStrategyDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern("objectQuotingStrategy")

    override fun createReferenceProvider(): LiquibaseQuotingStrategyDescriptorProvider {
        return LiquibaseQuotingStrategyDescriptorProvider()
    }
}
