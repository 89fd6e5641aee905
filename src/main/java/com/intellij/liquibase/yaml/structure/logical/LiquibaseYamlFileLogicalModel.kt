/*
 * Builds a logical view of a YAML Liquibase changelog by reading the databaseChangeLog sequence of
 * the file's first YAML document and sorting its entries into properties, includes and changes.
 * Each getter re-reads that sequence through the elements getter, so results follow the current
 * PSI rather than a cached copy. Include entries turn their path into a lookup key, optionally
 * relative to the changelog's classpath location, and resolve it to a directory or file through
 * SearchHelper. Entries named changeSet are flattened into their individual changes, each carrying
 * the changeSet id.
 */
package com.intellij.liquibase.yaml.structure.logical

import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.liquibase.core.structure.model.LiquibaseFileLogicalModel
import com.intellij.liquibase.core.structure.model.LiquibaseTagLogicalModel
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLSequence
import java.nio.file.Path
import java.nio.file.Paths

class LiquibaseYamlFileLogicalModel(yamlFile: YAMLFile) : LiquibaseFileLogicalModel(yamlFile) {

    /**
     * Read from the base model's navigation element on each access rather than from the
     * constructor argument; the cast assumes that element is a YAMLFile.
     */
    private val yamlFile: YAMLFile
        get() = navigationElement as YAMLFile

    private val elements: Collection<YAMLPsiElement>
        get() {
            val document = yamlFile.documents.firstOrNull()
            val databaseChangeLog = document?.let { getKeyValue(it, "databaseChangeLog") }
            // A missing document or key, or a databaseChangeLog that is a mapping or scalar, gives
            // an empty list, so every getter then returns nothing.
            val sequence = databaseChangeLog as? YAMLSequence ?: return emptyList()

            return getSequenceElements(sequence)
        }

    override fun getProperties(): List<LiquibaseTagLogicalModel> {
        return elements.filter { it.name == "property" }
            .map { LiquibaseYamlTagLogicalModel(it) }
    }

    override fun getIncludes(): List<IncludeInfo> {
        val includes = mutableListOf<IncludeInfo>()
        val project = yamlFile.project
        val searchHelper = SearchHelper.getInstance(project)

        elements.forEach { element ->
            when (element.name) {
                "includeAll" -> {
                    // Entries without a scalar path are skipped entirely instead of being recorded
                    // with no files.
                    val path = getKeyValueText(element, "path") ?: return@forEach
                    val realPath = path.getAbsolutePath(element)
                    val directory = searchHelper.findDirectory(realPath, GlobalSearchScope.allScope(project))
                    // A directory that cannot be found still yields an include, with an empty file
                    // list.
                    val files = directory?.files?.toList() ?: emptyList()
                    includes.add(IncludeInfo(element, path, files, true))
                }
                "include" -> {
                    val file = getKeyValueText(element, "file") ?: return@forEach
                    val realPath = file.getAbsolutePath(element)
                    // An unresolved file still yields an include, with an empty file list, so the
                    // include itself stays visible.
                    val psiFile = searchHelper.findFile(realPath, PsiFile::class.java, false)
                    val files = if (psiFile != null) listOf(psiFile) else emptyList()
                    includes.add(IncludeInfo(element, file, files, false))
                }
            }
        }

        return includes
    }

    override fun getChanges(): List<LiquibaseTagLogicalModel> {
        val changes = mutableListOf<LiquibaseTagLogicalModel>()

        elements.forEach { element ->
            when (element.name) {
                in arrayOf("includeAll", "include", "property") -> return@forEach
                "changeSet" -> {
                    val changeSetId = getKeyValueText(element, "id")
                    // The id may be null when missing; a changeSet without a changes sequence
                    // contributes nothing.
                    val changesSequence = getKeyValue(element, "changes") as? YAMLSequence ?: return@forEach
                    getSequenceElements(changesSequence).forEach { changeElement ->
                        changes.add(LiquibaseYamlTagLogicalModel(changeElement, changeSetId))
                    }
                }
                else -> {
                    // Any other top-level entry counts as a single change with no changeSet id.
                    changes.add(LiquibaseYamlTagLogicalModel(element))
                }
            }
        }

        return changes
    }

    /**
     * Only the literal text "true" switches to relative resolution. Example: changelog at
     * classpath path db/changelog/master.yaml and path ../common/a.yaml give
     * db/changelog/../common/a.yaml, normalized to db/common/a.yaml. If no classpath path is
     * found, the string is returned unchanged.
     */
    private fun String.getAbsolutePath(yamlElement: YAMLPsiElement): String {
        val relativeToChangelogFile = getKeyValueText(yamlElement, "relativeToChangelogFile")
        return if (relativeToChangelogFile == "true") {
            val psiFileSystemItem = yamlElement.containingFile as PsiFileSystemItem
            HPsiUtil.getClassPathRelativePath(psiFileSystemItem)?.let {
                Paths.get(it).resolveSibling(Path.of(this)).normalize().toString()
            } ?: this
        } else {
            this
        }
    }
}
