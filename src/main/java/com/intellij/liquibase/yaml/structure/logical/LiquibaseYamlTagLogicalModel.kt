/*
 * Wraps one YAML node of a changelog as a Liquibase tag named after the node. Attributes and
 * sub-tags are read from the node's value when it is a key-value pair, otherwise from the node
 * itself. Sub-tags are rebuilt on each call, and getFirstChildItem searches them in their built
 * order.
 */
package com.intellij.liquibase.yaml.structure.logical

import com.intellij.liquibase.core.LiquibaseChangelogItem
import com.intellij.liquibase.core.structure.model.LiquibaseTagLogicalModel
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLSequence

class LiquibaseYamlTagLogicalModel(element: YAMLPsiElement, changeSetId: String? = null) :
    LiquibaseTagLogicalModel(element.name ?: "", element, changeSetId) {

    // For a key-value tag the attributes live in its value
    private val element: YAMLPsiElement
        get() {
            var element = navigationElement as YAMLPsiElement

            (navigationElement as? YAMLKeyValue)?.value?.let {
                element = it
            }

            return element
        }

    override fun getSubTags(): List<LiquibaseTagLogicalModel> {
        if (!isValid) return emptyList()

        val tags = mutableListOf<LiquibaseTagLogicalModel>()

        val element = element
        if (element is YAMLMapping) {
            element.keyValues.forEach { keyValue ->
                val value = keyValue.value ?: return@forEach

                // Scalar values are attributes, read by getAttributeValue, not sub-tags; entries
                // with no value are skipped. Example: createTable with tableName: t and a columns
                // list of two column entries gives two sub-tags and none for tableName.
                if (value is YAMLMapping) {
                    tags.add(LiquibaseYamlTagLogicalModel(keyValue))
                } else if (value is YAMLSequence) {
                    getSequenceElements(value).forEach { newElement ->
                        tags.add(LiquibaseYamlTagLogicalModel(newElement))
                    }
                }
            }
        }

        return tags
    }

    override fun getItemName() = tag

    override fun getAttributeValue(attributeName: String) = getKeyValueText(element, attributeName)

    override fun getFirstChildItem(itemName: String): LiquibaseChangelogItem? {
        if (!isValid) return null

        // Returns the first sub-tag with that name in mapping order, or null when the node is
        // invalid or no sub-tag matches.
        return subTags.firstOrNull { it.getItemName() == itemName }
    }
}
