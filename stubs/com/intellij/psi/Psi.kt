// Stand-in for the IDE's PSI core: plain elements, files on disk and element references.
package com.intellij.psi

import com.intellij.openapi.extensions.Extensions
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLFile
import java.nio.file.Files
import java.nio.file.Path

interface PsiElement {
    val text: String
    val parent: PsiElement? get() = null
    val containingFile: PsiFile?
    val project: Project
    val isValid: Boolean get() = true

    /** The references of every registered contributor whose pattern accepts this element. */
    val references: Array<PsiReference> get() = PsiReferenceRegistrar.referencesOf(this)
}

interface PsiFileSystemItem : PsiElement {
    val path: Path
}

open class PsiFile(override val project: Project, override val path: Path) : PsiFileSystemItem {
    override val containingFile get() = this
    /**
     * Reads the file from disk on each access, whereas the IDE serves text from its loaded PSI or
     * document.
     */
    override val text: String get() = Files.readString(path)
}

class PsiDirectory(override val project: Project, override val path: Path) : PsiFileSystemItem {
    override val containingFile: PsiFile? get() = null
    override val text get() = path.fileName.toString()
    val files: Array<PsiFile>
        get() = Files.list(path).use { s -> s.sorted().toList() }.mapNotNull { PsiManager.getInstance(project).findFile(it) }.toTypedArray()
}

class PsiManager private constructor(private val project: Project) {
    /** Opens a file as PSI: YAML files as YAML PSI, any other file as a plain file. */
    fun findFile(path: Path): PsiFile? = when {
        !Files.isRegularFile(path) -> null
        // Chooses YAML by file name ending alone; the IDE decides by registered file type.
        path.toString().let { it.endsWith(".yaml") || it.endsWith(".yml") } -> YAMLFile(project, path)
        else -> PsiFile(project, path)
    }

    companion object {
        /**
         * Makes a new manager on each call, unlike the IDE's single per-project service.
         */
        fun getInstance(project: Project) = PsiManager(project)
    }
}

interface PsiReference {
    val element: PsiElement
    val rangeInElement: TextRange
    fun resolve(): PsiElement?
    val canonicalText: String get() = rangeInElement.substring(element.text)
    val variants: Array<Any> get() = emptyArray()

    companion object {
        val EMPTY_ARRAY = arrayOf<PsiReference>()
    }
}

/** A soft reference over [range], or with none given, over the value inside any quotes. */
abstract class PsiReferenceBase<T : PsiElement>(override val element: T, range: TextRange? = null) : PsiReference {
    override val rangeInElement = range ?: element.text.let { t ->
        val quoted = t.length > 1 && t[0] in "'\"" && t.last() == t[0]
        if (quoted) TextRange(1, t.length - 1) else TextRange(0, t.length)
    }
}

abstract class PsiReferenceProvider {
    abstract fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference>
}

abstract class PsiReferenceContributor {
    abstract fun registerReferenceProviders(registrar: PsiReferenceRegistrar)
}

class PsiReferenceRegistrar {
    private val providers = mutableListOf<Pair<ElementPattern<*>, PsiReferenceProvider>>()

    fun registerReferenceProvider(pattern: ElementPattern<out PsiElement>, provider: PsiReferenceProvider) {
        providers += pattern to provider
    }

    companion object {
        private val registered by lazy {
            PsiReferenceRegistrar().also { r -> Extensions.of<PsiReferenceContributor>().forEach { it.registerReferenceProviders(r) } }
        }

        /**
         * Providers run in registration order, with no language or priority.
         */
        fun referencesOf(element: PsiElement): Array<PsiReference> = registered.providers
            .filter { it.first.accepts(element) }
            .flatMap { it.second.getReferencesByElement(element, ProcessingContext()).asList() }.toTypedArray()
    }
}
