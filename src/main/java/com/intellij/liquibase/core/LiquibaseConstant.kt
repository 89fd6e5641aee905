/*
 * Holds four fixed arrays of changelog attribute names; they are Kotlin arrays, so any caller
 * could overwrite an element, and the plural column-list attributes are kept apart from the
 * single-column ones.
 */
package com.intellij.liquibase.core

/**
 * Names of changelog attributes, grouped by what their values refer to.
 */
object LiquibaseConstant {
    val ALL_TABLE_ATTR_NAMES = arrayOf(
        "tableName", "baseTableName", "referencedTableName", "existingTableName", "newTableName", "oldTableName"
    )
    val ALL_FILE_PATH_ATTR_NAMES = arrayOf("file", "path")
    val ALL_COLUMN_ATTR_NAMES = arrayOf(
        "columnName", "oldColumnName", "newColumnName", "existingColumnName", "column1Name", "column2Name", "finalColumnName"
    )
    val ATTR_COLUMN_NAMES = arrayOf("columnNames", "baseColumnNames", "referencedColumnNames")
}
