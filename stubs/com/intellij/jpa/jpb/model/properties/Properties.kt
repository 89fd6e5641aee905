// Small working replacement of the model plug-in's property sources.
package com.intellij.jpa.jpb.model.properties

interface PropertySource {
    val properties: List<SpringProperty>
    fun findProperty(key: String) = properties.firstOrNull { it.key == key }
    fun createProperty(key: String, value: String, position: PropertyCreationPosition)
}

interface SpringProperty {
    val key: String
    fun setValue(value: String)
    fun delete()
}

interface PropertyCreationPosition {
    enum class LimitPosition : PropertyCreationPosition { Last }
}

/** Sets [key] to the computed value; an empty value deletes the key. */
fun updateOrDeleteProperty(source: PropertySource, key: String, value: () -> String) {
    val newValue = value()
    val property = source.findProperty(key)
    when {
        newValue.isEmpty() -> property?.delete()
        property != null -> property.setValue(newValue)
        else -> source.createProperty(key, newValue, PropertyCreationPosition.LimitPosition.Last)
    }
}
