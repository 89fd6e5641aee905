package com.intellij.liquibase.yaml.reference

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.liquibase.yaml.structure.logical.LiquibaseYamlFileLogicalModel
import com.intellij.model.PsiSymbol
import com.intellij.model.Symbol
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.yaml.psi.YAMLFile

/**
 * A `${name}` placeholder in a changelog value; it resolves to the changelog's property entries
 * with that name.
 */
class LiquibaseYamlPropertyPsiSymbolReference(
    private val name: String,
    override val element: PsiElement,
    override val rangeInElement: TextRange
) : PsiSymbolReference {

    /**
     * Every property with that name is a target, so a name defined twice gives two symbols and an
     * undefined one gives none.
     */
    override fun resolveReference(): Collection<Symbol> =
        properties(element.containingFile).filter { it.getAttributeValue("name") == name }.map { PsiSymbol(it.navigationElement) }

    /**
     * The names of the properties that the changelog defines.
     */
    fun getVariantsIterator(file: PsiFile): Iterable<LookupElement> =
        properties(file).mapNotNull { it.getAttributeValue("name") }.distinct().map { LookupElementBuilder.create(it) }

    /**
     * Rebuilt from the file on each call; a null or non-YAML file has no properties.
     */
    private fun properties(file: PsiFile?) =
        (file as? YAMLFile)?.let { LiquibaseYamlFileLogicalModel(it).getProperties() } ?: emptyList()
}
