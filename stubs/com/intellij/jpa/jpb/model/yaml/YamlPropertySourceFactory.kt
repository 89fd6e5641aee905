// Small working replacement of the model plug-in's YAML property sources: one source per YAML
// document, keys are the dotted paths of nested mappings, re-read from the current text on every call.
package com.intellij.jpa.jpb.model.yaml

import com.intellij.jpa.jpb.model.properties.PropertyCreationPosition
import com.intellij.jpa.jpb.model.properties.PropertySource
import com.intellij.jpa.jpb.model.properties.SpringProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLScalar

class YamlPropertySourceFactory(project: Project) {
    fun getPropertySources(file: YAMLFile): List<PropertySource> = file.documents.indices.map { YamlPropertySource(file, it) }
}

private class YamlPropertySource(private val file: YAMLFile, private val index: Int) : PropertySource {
    override val properties: List<SpringProperty>
        get() {
            val result = mutableListOf<SpringProperty>()
            fun collect(mapping: YAMLMapping, prefix: String) {
                mapping.keyValues.forEach { keyValue ->
                    val key = prefix + keyValue.keyText
                    val value = keyValue.value
                    if (value is YAMLMapping) collect(value, "$key.") else if (value == null || value is YAMLScalar) result += YamlProperty(key, keyValue)
                }
            }
            (file.documents[index].yamlElements.firstOrNull() as? YAMLMapping)?.let { collect(it, "") }
            return result
        }

    /** Appends `key: value` as the document's last line. */
    override fun createProperty(key: String, value: String, position: PropertyCreationPosition) {
        val end = file.documents[index].textRange.endOffset
        val newLine = if (end == 0 || file.text[end - 1] == '\n') "" else "\n"
        file.edit(TextRange(end, end), "$newLine$key: $value\n")
    }

    private inner class YamlProperty(override val key: String, private val keyValue: YAMLKeyValue) : SpringProperty {
        override fun setValue(value: String) {
            val range = keyValue.value?.textRange ?: keyValue.textRange.let { TextRange(it.endOffset, it.endOffset) }
            file.edit(range, if (keyValue.value == null) " $value" else value)
        }

        /** Removes the key's whole line. */
        override fun delete() {
            val text = file.text
            val start = text.lastIndexOf('\n', keyValue.textRange.startOffset - 1) + 1
            val end = text.indexOf('\n', keyValue.textRange.endOffset).let { if (it < 0) text.length else it + 1 }
            file.edit(TextRange(start, end), "")
        }
    }
}
