// Example start (see README), doing the IDE's part for the extensions that plugin.xml registers.
package example

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceInfo
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceServiceEP
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.liquibase.core.structure.provider.LiquibaseFileLogicalModelProvider
import com.intellij.model.PsiSymbol
import com.intellij.model.psi.PsiSymbolReferenceService
import com.intellij.openapi.extensions.Extensions
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLScalar
import java.nio.file.Path

fun main(args: Array<String>) {
    val project = Project(Path.of(args[1]).toAbsolutePath())
    val file = PsiManager.getInstance(project).findFile(project.basePath.resolve(args[2])) as? YAMLFile
        ?: error("not a YAML file: ${args[2]}")
    if (args[0] == "datasource") {
        // An empty field of -Dexec.arguments arrives as null.
        val values = args.map { it.orEmpty() }
        val info = SpringDataSourceInfo(values[3], values[4], values[5], values[6])
        val service = Extensions.of<SpringDataSourceServiceEP>().first { it.canHandle(file) }
        service.addProperties(file, project, info)
        println("found: ${service.findPropertiesByInfo(file, info)}")
        print(file.text)
    } else {
        changelog(file)
    }
}

private fun describe(element: PsiElement?): String = when (element) {
    null -> "nothing"
    is PsiFileSystemItem -> HPsiUtil.getClassPathRelativePath(element)!!
    else -> element.text.replace(Regex("\\s+"), " ")
}

private fun scalars(element: YAMLPsiElement): List<YAMLScalar> =
    listOfNotNull(element as? YAMLScalar) + element.yamlElements.flatMap(::scalars)

private fun changelog(file: YAMLFile) {
    val models = Extensions.of<LiquibaseFileLogicalModelProvider<YAMLFile, *>>().flatMap { it.getElements(file) }
    if (models.isEmpty()) println("no logical model")
    for (model in models) {
        model.properties.forEach { println("property ${it.getAttributeValue("name")} = ${it.getAttributeValue("value")}") }
        model.includes.forEach { println("${if (it.includeAll) "includeAll" else "include"} ${it.path} -> ${it.files.map(::describe)}") }
        model.changes.forEach { change ->
            val subTags = change.subTags.map { tag -> tag.tag + (tag.getAttributeValue("name")?.let { "[$it]" } ?: "") }
            println("change ${change.tag} (changeSet ${change.changeSetId}) $subTags")
        }
    }
    for (scalar in scalars(file)) {
        val key = (scalar.parent as? YAMLKeyValue)?.keyText
        for (ref in scalar.references) {
            println("$key '${ref.rangeInElement.substring(scalar.text)}': ${ref.javaClass.simpleName} ${ref.canonicalText}" +
                " -> ${describe(ref.resolve())}, variants ${ref.variants.toList()}")
        }
        for (ref in PsiSymbolReferenceService.getService().getReferences(scalar)) {
            val targets = ref.resolveReference().map { describe((it as PsiSymbol).element) }
            val position = file.findElementAt(scalar.textRange.startOffset + ref.rangeInElement.startOffset)
            val result = CompletionResultSet()
            Extensions.of<CompletionContributor>().forEach { it.fillCompletionVariants(CompletionParameters(position, file), result) }
            println("$key placeholder '${ref.rangeInElement.substring(scalar.text)}' -> $targets, completion ${result.elements.map { it.lookupString }}")
        }
    }
}
