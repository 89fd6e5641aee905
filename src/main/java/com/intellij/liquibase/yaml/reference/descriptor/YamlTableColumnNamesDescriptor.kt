/*
 * Pairs the pattern for attribute names in LiquibaseConstant.ATTR_COLUMN_NAMES with
 * YamlColumnNamesReferenceProvider, which resolves matching scalars; each createReferenceProvider
 * call builds a new provider.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.LiquibaseConstant
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlTableColumnNamesDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern(*LiquibaseConstant.ATTR_COLUMN_NAMES)

    override fun createReferenceProvider(): YamlColumnNamesReferenceProvider {
        return YamlColumnNamesReferenceProvider()
    }
}
