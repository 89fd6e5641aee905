/*
 * Drives the Liquibase YAML support end to end on files written into a temporary folder. One
 * changelog with properties, includes, three changeSets and placeholders is checked for its
 * logical model, placeholder references and completion, column and path references, and value
 * variants. A separate application YAML exercises the data source writer. Helpers find scalars by
 * key and index in document order and render each reference as "range canonical -> target" text,
 * so the expectations read as plain strings.
 */
package com.intellij.liquibase.yaml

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
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class LiquibaseYamlTest {
    /**
     * JUnit 5 creates a new instance and a new temp folder for each test, so every test writes its
     * files anew.
     */
    @TempDir
    lateinit var root: Path

    /**
     * Two changeSets share id one, so the id reference has a first entry to resolve to. The
     * addColumn tableName holds two defined placeholders and remarks holds an undefined one. The
     * db/missing.yaml include has no file behind it.
     */
    private val changelog = """
        databaseChangeLog:
          - property: {name: schema, value: public}
          - property: {name: suffix, value: v1}
          - include: {file: sub/next.yaml, relativeToChangelogFile: true}
          - include: {file: db/missing.yaml}
          - includeAll: {path: db/all}
          - changeSet:
              id: one
              author: alice
              labels: core
              context: dev
              dbms: h2
              objectQuotingStrategy: LEGACY
              changes:
                - createTable:
                    tableName: users
                    remarks: ${'$'}{missing}
                    columns:
                      - column: {name: id}
          - changeSet:
              id: two
              author: bob
              labels: extra
              context: prod
              changes:
                - addForeignKeyConstraint: {baseTableName: orders, baseColumnNames: "a, b"}
          - changeSet:
              id: one
              changes:
                - addColumn:
                    tableName: ${'$'}{schema}.users_${'$'}{suffix}
                    columns:
                      - column: {name: total}
    """.trimIndent()

    /**
     * Creates parent folders, writes the text under root, and loads it through the PsiManager of a
     * Project built on root.
     */
    private fun open(path: String, text: String): YAMLFile {
        Files.createDirectories(root.resolve(path).parent)
        Files.writeString(root.resolve(path), text)
        return PsiManager.getInstance(Project(root)).findFile(root.resolve(path)) as YAMLFile
    }

    /**
     * Writes the files that the includes point to: next.yaml in db/sub, beside db/main.yaml, for
     * the relative include, and two files in db/all for includeAll. db/missing.yaml is left
     * absent.
     */
    private fun openChangelog(): YAMLFile {
        open("db/sub/next.yaml", "databaseChangeLog: []")
        open("db/all/a.yaml", "databaseChangeLog: []")
        open("db/all/b.yaml", "databaseChangeLog: []")
        return open("db/main.yaml", changelog)
    }

    /**
     * Pre-order and depth-first, so the list follows document order.
     */
    private fun scalars(element: YAMLPsiElement): List<YAMLScalar> =
        listOfNotNull(element as? YAMLScalar) + element.yamlElements.flatMap(::scalars)

    /**
     * The index counts this key's values in document order. For name, 0 and 1 are the property
     * names, 2 is column id and 3 is column total. An index past the end throws.
     */
    private fun YAMLFile.value(key: String, index: Int = 0) = scalars(this).filter { (it.parent as? YAMLKeyValue)?.keyText == key }[index]

    /**
     * Files and folders print as class-path-relative paths, other elements as their text, and null
     * prints as "null" in templates.
     */
    private fun describe(element: PsiElement?) = (element as? PsiFileSystemItem)?.let { HPsiUtil.getClassPathRelativePath(it) } ?: element?.text

    /** Each element reference as "range text -> canonical text -> target". */
    private fun YAMLFile.references(key: String, index: Int = 0) = value(key, index).let { scalar ->
        scalar.references.map { "${it.rangeInElement.substring(scalar.text)} ${it.canonicalText} -> ${describe(it.resolve())}" }
    }

    /**
     * single() also asserts that the scalar has exactly one reference.
     */
    private fun YAMLFile.variants(key: String) = value(key).references.single().variants.toList()
    /**
     * Gathers the models from every registered logical-model provider, so a file that no provider
     * accepts gives an empty list.
     */
    private fun models(file: YAMLFile) = Extensions.of<LiquibaseFileLogicalModelProvider<YAMLFile, *>>().flatMap { it.getElements(file) }

    private fun placeholders(scalar: YAMLScalar) = PsiSymbolReferenceService.getService().getReferences(scalar)

    /**
     * Runs every completion contributor at the leaf under the offset into one shared result and
     * returns the lookup strings in the order they were added.
     */
    private fun completion(file: YAMLFile, offset: Int) = CompletionResultSet().also { result ->
        Extensions.of<CompletionContributor>().forEach { it.fillCompletionVariants(CompletionParameters(file.findElementAt(offset), file), result) }
    }.elements.map { it.lookupString }

    @Test
    fun logicalStructure() {
        val model = models(openChangelog()).single()
        assertEquals(listOf("schema=public", "suffix=v1"), model.properties.map { "${it.getAttributeValue("name")}=${it.getAttributeValue("value")}" })
        assertEquals(
            listOf("sub/next.yaml [db/sub/next.yaml]", "db/all [db/all/a.yaml, db/all/b.yaml]"),
            model.includes.filter { it.files.isNotEmpty() }.map { "${it.path} ${it.files.map(::describe)}" }
        )
        // Changes come in file order with their changeSet's id, and the last one reuses id one.
        // The foreign key change has no sub-tags.
        assertEquals(
            listOf("createTable one [column]", "addForeignKeyConstraint two []", "addColumn one [column]"),
            model.changes.map { "${it.tag} ${it.changeSetId} ${it.subTags.map { tag -> tag.tag }}" }
        )
    }

    @Test
    fun placeholderReferences() {
        val file = openChangelog()
        // Index 1 is the addColumn tableName. The ranges cover only the names, without the ${ and
        // }.
        val references = placeholders(file.value("tableName", 1))
        assertEquals(listOf("schema", "suffix"), references.map { it.rangeInElement.substring(it.element.text) })
        assertEquals(
            listOf("property: {name: schema, value: public}", "property: {name: suffix, value: v1}"),
            references.map { (it.resolveReference().single() as PsiSymbol).element.text }
        )
        // An undefined placeholder still gets one reference, and it resolves to no symbol.
        assertEquals(listOf<Any>(), placeholders(file.value("remarks")).single().resolveReference())
    }

    @Test
    fun placeholderCompletion() {
        val file = openChangelog()
        // Offset 3 lands inside "schema" in ${schema}. Each property name is offered once.
        assertEquals(listOf("schema", "suffix"), completion(file, file.value("tableName", 1).textRange.startOffset + 3))
    }

    @Test
    fun nonChangelogAndMissingFile() {
        // The include stays listed even though its path resolves to no file.
        assertEquals(listOf<Any>(), models(openChangelog()).single().includes.single { it.path == "db/missing.yaml" }.files)
        // Has keys that get references inside a changelog but lacks databaseChangeLog, so no
        // model, placeholder, completion or reference should appear.
        val plain = open("plain.yaml", "other:\n  tableName: \${schema}\n  author: x\n  name: id\n")
        assertEquals(listOf<Any>(), models(plain))
        assertEquals(listOf<Any>(), placeholders(plain.value("tableName")))
        assertEquals(listOf<String>(), completion(plain, plain.value("tableName").textRange.startOffset + 2))
        assertEquals(listOf<String>(), scalars(plain).flatMap { it.references.asList() })
    }

    @Test
    fun columnReferences() {
        val file = openChangelog()
        // The canonical text is table.column; these column references resolve to null here.
        assertEquals(listOf("id users.id -> null"), file.references("name", 2))
        // The quoted list gives one reference per name, against the change's baseTableName.
        assertEquals(listOf("a orders.a -> null", "b orders.b -> null"), file.references("baseColumnNames"))
        // The table name keeps its placeholders unexpanded.
        assertEquals(listOf("total \${schema}.users_\${suffix}.total -> null"), file.references("name", 3))
    }

    @Test
    fun filePathReferences() {
        val file = openChangelog()
        // The relative include resolves from db, the changelog's folder, so sub maps to db/sub,
        // and each range covers one segment.
        assertEquals(listOf("sub sub -> db/sub", "next.yaml next.yaml -> db/sub/next.yaml"), file.references("file"))
        // Without relativeToChangelogFile the path starts at the class path root. missing.yaml
        // still gets a reference, but it resolves to null.
        assertEquals(listOf("db db -> db", "missing.yaml missing.yaml -> null"), file.references("file", 1))
    }

    @Test
    fun attributeValueReferences() {
        val file = openChangelog()
        // Variants are the key's other values in the file: the element's own alice is left out.
        assertEquals(listOf("bob"), file.variants("author"))
        assertEquals(listOf("extra"), file.variants("labels"))
        assertEquals(listOf("prod"), file.variants("context"))
        assertEquals(true, "h2" in file.variants("dbms") && "postgresql" in file.variants("dbms"))
        assertEquals(listOf("LEGACY", "QUOTE_ALL_OBJECTS", "QUOTE_ONLY_RESERVED_WORDS"), file.variants("objectQuotingStrategy"))
        // The third changeSet's id one resolves to the very scalar of the first id one.
        assertSame(file.value("id"), file.value("id", 2).references.single().resolve())
        // No provider is registered for remarks.
        assertEquals(listOf<String>(), file.references("remarks"))
    }

    /** Adds the data source to an application YAML; gives the keys found and the new text. */
    private fun addDataSource(password: String): Pair<Set<String>, String> {
        // url and password exist while username and driver do not, so the service must edit two
        // keys and create two.
        val file = open("application.yaml", "spring:\n  datasource:\n    url: jdbc:h2:mem:old\n    password: old\n")
        val info = SpringDataSourceInfo("jdbc:h2:mem:new", "sa", password, "org.h2.Driver")
        // single throws unless exactly one registered service handles this file.
        val service = Extensions.of<SpringDataSourceServiceEP>().single { it.canHandle(file) }
        service.addProperties(file, file.project, info)
        // The text is read from file.path on disk, not from the PSI.
        return service.findPropertiesByInfo(file, info).keys to Files.readString(file.path)
    }

    @Test
    fun dataSourceProperties() {
        val (found, text) = addDataSource("secret")
        assertEquals(listOf("url", "username", "password", "driver-class-name").map { "spring.datasource.$it" }, found.toList())
        // Existing keys change in place, and missing ones are appended at the end as flat dotted
        // keys.
        assertEquals(
            "spring:\n  datasource:\n    url: jdbc:h2:mem:new\n    password: secret\n" +
                "spring.datasource.username: sa\nspring.datasource.driver-class-name: org.h2.Driver\n", text
        )
    }

    @Test
    fun dataSourceEmptyValueDeletesKey() {
        val (found, text) = addDataSource("")
        // An empty password removes the existing password line instead of writing an empty value.
        assertEquals(false, "spring.datasource.password" in found || "password" in text)
    }
}
