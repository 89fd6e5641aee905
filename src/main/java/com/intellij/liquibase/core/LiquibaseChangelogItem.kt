package com.intellij.liquibase.core

/**
 * A tag of a changelog, whatever its file format.
 */
interface LiquibaseChangelogItem {
    /**
     * Each result may be null, so callers must handle a missing name, attribute or child.
     */
    fun getItemName(): String?
    fun getAttributeValue(attributeName: String): String?
    fun getFirstChildItem(itemName: String): LiquibaseChangelogItem?
}
