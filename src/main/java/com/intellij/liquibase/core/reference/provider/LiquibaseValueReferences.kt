package com.intellij.liquibase.core.reference.provider

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLPsiElement
import org.jetbrains.yaml.psi.YAMLScalar

/**
 * A soft reference on a changelog value that offers [values] as variants and resolves to [target].
 */
open class LiquibaseValueReference(
    element: PsiElement, private val values: List<String>, private val target: PsiElement? = null, range: TextRange? = null
) : PsiReferenceBase<PsiElement>(element, range) {
    override val variants: Array<Any> get() = values.toTypedArray()
    override fun resolve() = target
}

/**
 * The values that the element's key has in its changelog, in file order, the element's own included.
 */
private fun PsiElement.valuesOfSameKey(): List<YAMLScalar> {
    // Empty when the element is not a key's value; outside a YAML file nothing is collected.
    val key = (parent as? YAMLKeyValue)?.keyText ?: return emptyList()
    val values = mutableListOf<YAMLScalar>()
    fun collect(element: YAMLPsiElement) {
        // Only scalar values count; a key holding a mapping or list adds nothing, though its
        // children are still searched.
        if (element is YAMLKeyValue && element.keyText == key) (element.value as? YAMLScalar)?.let { values += it }
        element.yamlElements.forEach(::collect)
    }
    (containingFile as? YAMLFile)?.let(::collect)
    return values
}

/**
 * The distinct values that the element's key has elsewhere in its changelog.
 */
private fun PsiElement.valuesElsewhere() =
    valuesOfSameKey().filter { it !== this }.map { it.textValue }.distinct()

/**
 * Gives a changelog value one reference offering the variants computed for it.
 */
open class LiquibaseValueReferenceProvider(private val variants: (PsiElement) -> List<String>) : LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> =
        arrayOf(LiquibaseValueReference(element, variants(element)))
}

/**
 * The element itself is dropped by identity, so the same text elsewhere still shows once among the
 * variants.
 */
class LiquibaseAuthorReferenceProvider : LiquibaseValueReferenceProvider({ it.valuesElsewhere() })

class LiquibaseLabelsReferenceProvider : LiquibaseValueReferenceProvider({ it.valuesElsewhere() })

/**
 * An id resolves to the first entry in the changelog with the same id.
 */
class LiquibaseIdReferenceProvider : LiquibasePsiReferenceProvider() {
    override fun doGetReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        // The first match may be the element itself, so only a later duplicate id resolves
        // elsewhere; a non-scalar element resolves to null.
        val first = element.valuesOfSameKey().firstOrNull { it.textValue == (element as? YAMLScalar)?.textValue }
        return arrayOf(LiquibaseValueReference(element, element.valuesElsewhere(), first))
    }
}

/** Offers Liquibase's database short names. */
class LiquibaseDbmsReferenceProvider : LiquibaseValueReferenceProvider({
    listOf(
        "all", "none", "asany", "cockroachdb", "db2", "db2z", "derby", "edb", "firebird", "h2", "hsqldb",
        "informix", "ingres", "mariadb", "mssql", "mysql", "oracle", "postgresql", "snowflake", "sqlite", "sybase"
    )
})

class LiquibaseQuotingStrategyDescriptorProvider :
    LiquibaseValueReferenceProvider({ listOf("LEGACY", "QUOTE_ALL_OBJECTS", "QUOTE_ONLY_RESERVED_WORDS") })

/**
 * Variants are computed once, when the reference is built.
 */
class LiquibaseContextReference(element: PsiElement) : LiquibaseValueReference(element, element.valuesElsewhere())
