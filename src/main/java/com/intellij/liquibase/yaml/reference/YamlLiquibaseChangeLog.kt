package com.intellij.liquibase.yaml.reference

import com.intellij.psi.PsiElement
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLMapping

/**
 * True when the element's file is YAML and its first document's top-level mapping has
 * databaseChangeLog.
 */
val PsiElement.isYamlLiquibaseChangeLog: Boolean
    get() {
        // Only the first document counts, and its root must be a mapping; a root list is not a
        // changelog.
        val document = (containingFile as? YAMLFile)?.documents?.firstOrNull() ?: return false
        return (document.yamlElements.firstOrNull() as? YAMLMapping)?.getKeyValueByKey("databaseChangeLog") != null
    }
