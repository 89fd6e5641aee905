// Small working replacement of the model plug-in's data source extension point.
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

data class SpringDataSourceInfo(val url: String, val username: String, val password: String, val driverClassName: String)

abstract class SpringDataSourceServiceEP {
    abstract fun canHandle(file: PsiFile): Boolean
    abstract fun addProperties(file: PsiFile, project: Project, info: SpringDataSourceInfo)
    abstract fun findPropertiesByInfo(file: PsiFile, info: SpringDataSourceInfo): LinkedHashMap<String, String>

    /** The `spring.datasource.*` keys in the data source dialog's order. */
    fun propertiesFromDialog(info: SpringDataSourceInfo) = linkedMapOf(
        "spring.datasource.url" to info.url,
        "spring.datasource.username" to info.username,
        "spring.datasource.password" to info.password,
        "spring.datasource.driver-class-name" to info.driverClassName,
    )

    /** An empty value is the default. */
    fun isPropertyWithDefaultValue(key: String, value: String) = value.isEmpty()
}
