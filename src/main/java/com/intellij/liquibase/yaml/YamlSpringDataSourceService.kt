/*
 * Writes Spring data source settings taken from a SpringDataSourceInfo into a YAML file and
 * reports which of those settings the file already has. Both operations turn the info into
 * key/value pairs with propertiesFromDialog and work on the first property source that
 * YamlPropertySourceFactory builds for the file. Writing happens inside a single write command.
 * Lookup only reads the file.
 */
package com.intellij.liquibase.yaml

import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceInfo
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceServiceEP
import com.intellij.jpa.jpb.model.properties.PropertyCreationPosition
import com.intellij.jpa.jpb.model.properties.PropertySource
import com.intellij.jpa.jpb.model.properties.SpringProperty
import com.intellij.jpa.jpb.model.properties.updateOrDeleteProperty
import com.intellij.jpa.jpb.model.yaml.YamlPropertySourceFactory
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.yaml.psi.YAMLFile

class YamlSpringDataSourceService : SpringDataSourceServiceEP() {

    override fun canHandle(file: PsiFile) = file is YAMLFile

    override fun addProperties(file: PsiFile, project: Project, info: SpringDataSourceInfo) {
        // The cast throws for any non-YAML file, so callers must have checked canHandle first.
        file as YAMLFile
        val properties = propertiesFromDialog(info)
        // first() throws if the factory yields no property source for the file.
        val fileSource = YamlPropertySourceFactory(project).getPropertySources(file).first()
        // Running every change inside one write command gives the PSI edits write access and makes
        // them a single undoable step.
        WriteCommandAction.runWriteCommandAction(project) {
            properties.forEach {
                // A key still at its default value is not written out. It is passed to
                // updateOrDeleteProperty with an empty value instead.
                if (isPropertyWithDefaultValue(it.key, it.value)) {
                    updateOrDeleteProperty(fileSource, it.key) { "" }
                } else {
                    val property = fileSource.findProperty(it.key)
                    if (property != null) {
                        // An existing key is edited in place, so its position in the file stays
                        // the same.
                        property.setValue(it.value)
                    } else {
                        // Keys that are missing are appended after the existing ones, in the order
                        // propertiesFromDialog returned them.
                        fileSource.createProperty(
                            it.key, it.value, PropertyCreationPosition.LimitPosition.Last
                        )
                    }
                }
            }
        }
    }

    override fun findPropertiesByInfo(file: PsiFile, info: SpringDataSourceInfo): LinkedHashMap<String, String> {
        file as YAMLFile
        val result = LinkedHashMap<String, String>()
        val propertiesDialog = propertiesFromDialog(info)

        // Only key names are collected. The values already in the file are never compared.
        val createdProperties =
            YamlPropertySourceFactory(project = file.project).getPropertySources(file)
                .first().properties.map { it.key }.toSet()
        // The result stays empty when the file has no properties.
        if (createdProperties.isEmpty()) return result

        propertiesDialog.forEach {
            if (createdProperties.contains(it.key)) {
                // The value stored is the one from the info, not the one in the file. Iterating
                // the dialog pairs keeps their order in the LinkedHashMap.
                result[it.key] = it.value
            }
        }
        return result
    }
}
