/*
 * Helpers for reading YAML PSI by key. getKeyValue and getKeyValueText search the direct child
 * mappings of an element for the first entry with the key; getKeyValueText also searches a mapping
 * passed directly and returns text only for scalar values.
 */
package com.intellij.liquibase.yaml.structure.logical

import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLScalar
import org.jetbrains.yaml.psi.YAMLSequence

fun getKeyValue(element: YAMLPsiElement, key: String): YAMLPsiElement? {
    element.yamlElements.forEach { child ->
        if (child is YAMLMapping) {
            child.keyValues.firstOrNull { it.keyText == key }?.let {
                // Stops at the first child mapping holding the key, even if its value is null.
                return it.value
            }
        }
    }

    return null
}

fun getKeyValueText(element: YAMLPsiElement, key: String): String? {
    if (element is YAMLMapping) {
        val yamlKeyValue = element.keyValues.firstOrNull { it.keyText == key }
        return (yamlKeyValue?.value as? YAMLScalar)?.textValue
    }

    element.yamlElements.forEach { child ->
        if (child is YAMLMapping) {
            child.keyValues.firstOrNull { it.keyText == key }?.let {
                return (it.value as? YAMLScalar)?.textValue
            }
        }
    }
    return null
}

fun getSequenceElements(sequence: YAMLSequence): List<YAMLPsiElement> {
    // Items with no value are dropped. For an item such as changeSet with its fields, the value is
    // a mapping, and its first child is the changeSet key-value itself, so only the first key of
    // each item is kept.
    return sequence.items.mapNotNull { it?.value?.yamlElements?.firstOrNull() }
}
