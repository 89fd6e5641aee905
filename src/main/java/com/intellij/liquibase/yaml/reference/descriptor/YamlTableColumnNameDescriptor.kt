/*
 * Picks out YAML scalars that name a table column and passes them to
 * TableColumnNameYamlReferenceProvider. A scalar qualifies when any one of three patterns accepts
 * it. These are an attribute named in LiquibaseConstant.ALL_COLUMN_ATTR_NAMES, or a name attribute
 * under a columns or column tag.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.LiquibaseConstant
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.StandardPatterns
import org.jetbrains.yaml.psi.YAMLScalar

class YamlTableColumnNameDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: ElementPattern<YAMLScalar>
        get() {
            return StandardPatterns.or<YAMLScalar>(
                attributeNamePattern(*LiquibaseConstant.ALL_COLUMN_ATTR_NAMES),
                tagWithAttributePattern("columns", "name"),
                tagWithAttributePattern("column", "name")
            )
        }

    /**
     * A scalar accepted here still gets no reference unless that provider can find a table for its
     * key.
     */
    override fun createReferenceProvider(): TableColumnNameYamlReferenceProvider {
        return TableColumnNameYamlReferenceProvider()
    }
}
