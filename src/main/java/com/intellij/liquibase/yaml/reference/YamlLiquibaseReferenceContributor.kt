/*
 * Connects the YAML changelog descriptors to the platform's reference registrar. After that, a
 * scalar that matches a descriptor's pattern gets that descriptor's references whenever the
 * platform asks for them.
 */
package com.intellij.liquibase.yaml.reference

import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseAuthorDescription
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseContextReferenceProvider
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseDbmsDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseFileNameDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseIdDescription
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseLabelsDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.YamlLiquibaseObjectQuotingStrategyDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.YamlTableColumnNameDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.YamlTableColumnNamesDescriptor
import com.intellij.liquibase.yaml.reference.descriptor.attributeNamePattern
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar

/**
 * Registers each descriptor's pattern with its provider, and the context provider for context
 * values.
 */
class YamlLiquibaseReferenceContributor : PsiReferenceContributor() {
    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // The descriptors live only for this call. Each one's createReferenceProvider is called
        // once here, and a new kind of changelog value takes effect only after its descriptor is
        // added to this list.
        listOf(
            YamlTableColumnNameDescriptor(), YamlTableColumnNamesDescriptor(), YamlLiquibaseFileNameDescriptor(),
            YamlLiquibaseAuthorDescription(), YamlLiquibaseDbmsDescriptor(), YamlLiquibaseIdDescription(),
            YamlLiquibaseLabelsDescriptor(), YamlLiquibaseObjectQuotingStrategyDescriptor()
        ).forEach { registrar.registerReferenceProvider(it.referenceElementPattern, it.createReferenceProvider()) }
        // Context has no descriptor and uses attributeNamePattern directly. Any scalar under a
        // context key in a changelog gets the context provider, whatever tag encloses it.
        registrar.registerReferenceProvider(attributeNamePattern("context"), YamlLiquibaseContextReferenceProvider())
    }
}
