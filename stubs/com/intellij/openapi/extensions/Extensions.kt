// Stand-in for the IDE's extension registry: reads META-INF/plugin.xml from the class path and
// instantiates each extension class by name.
package com.intellij.openapi.extensions

import javax.xml.parsers.DocumentBuilderFactory

object Extensions {
    val all: List<Any> by lazy {
        val xml = Extensions::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!
            .use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
        val tags = xml.getElementsByTagName("extensions")
        (0 until tags.length).flatMap { i ->
            val children = tags.item(i).childNodes
            (0 until children.length).mapNotNull { j ->
                val attributes = children.item(j).attributes ?: return@mapNotNull null
                val name = (attributes.getNamedItem("implementationClass") ?: attributes.getNamedItem("implementation")).nodeValue
                Class.forName(name).getDeclaredConstructor().newInstance()
            }
        }
    }

    /**
     * Selects by type among all declared extensions, whereas the IDE looks them up by extension
     * point.
     */
    inline fun <reified T> of(): List<T> = all.filterIsInstance<T>()
}
