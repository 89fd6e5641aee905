/*
 * Finds the table name that applies to a column attribute in a YAML changelog. It looks first in
 * the column's own mapping, then in enclosing mappings.
 */
package com.intellij.liquibase.yaml.reference

import com.intellij.liquibase.core.LiquibaseConstant
import com.intellij.psi.util.findParentOfType
import org.jetbrains.yaml.psi.YAMLMapping

internal object YamlLiquibaseReferenceManager {

  fun findTableNameRelevanceColumnTag(columnTag: YAMLMapping, columnAttrName: String): String? {
    var tableName = findTableName(columnTag, columnAttrName)
    var parentElement = columnTag

    // At most two ancestors are tried, so up to three mappings are examined in total. The search
    // stops early once a name is found or when there is no further enclosing mapping.
    var i = 0
    while (tableName == null && i < 2) {
      // strict = true skips the current mapping itself, so each step moves up one level.
      parentElement = parentElement.findParentOfType<YAMLMapping>(strict = true) ?: break
      tableName = findTableName(parentElement, columnAttrName)

      i++
    }
    return tableName
  }

  private fun findTableName(containingTag: YAMLMapping, columnAttrName: String): String? {
    // Each of the four listed column attributes maps to its matching table attribute. Any other
    // name goes straight to the generic fallback.
    val tableAttributeName = when (columnAttrName) {
      "existingColumnName" -> "existingTableName"
      "referencedColumnNames" -> "referencedTableName"
      "newColumnName" -> "newTableName"
      "baseColumnNames" -> "baseTableName"
      else -> null
    }
    var tableName = tableAttributeName?.let { containingTag.getKeyValueByKey(it)?.valueText }

    if (tableName == null) {
      // If there is no specific table attribute, the first name in ALL_TABLE_ATTR_NAMES that is
      // present in the mapping is used, following that constant's order.
      tableName = LiquibaseConstant.ALL_TABLE_ATTR_NAMES.firstNotNullOfOrNull {
        containingTag.getKeyValueByKey(it)?.valueText
      }
    }

    return tableName
  }
}
