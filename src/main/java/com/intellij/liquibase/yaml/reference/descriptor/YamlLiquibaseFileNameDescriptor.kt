/*
 * Matches YAML scalars under any attribute name listed in
 * LiquibaseConstant.ALL_FILE_PATH_ATTR_NAMES and hands them to a newly built
 * YamlLiquibaseFileReferenceProvider, which splits the path into file references.
 */
package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.core.LiquibaseConstant
import com.intellij.patterns.PsiElementPattern
import org.jetbrains.yaml.psi.YAMLScalar

class YamlLiquibaseFileNameDescriptor : YamlLiquibaseReferenceProvider {
    override val referenceElementPattern: PsiElementPattern.Capture<YAMLScalar>
        get() = attributeNamePattern(*LiquibaseConstant.ALL_FILE_PATH_ATTR_NAMES)

    override fun createReferenceProvider(): YamlLiquibaseFileReferenceProvider {
        return YamlLiquibaseFileReferenceProvider()
    }
}
