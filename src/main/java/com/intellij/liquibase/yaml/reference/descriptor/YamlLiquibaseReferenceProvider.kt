package com.intellij.liquibase.yaml.reference.descriptor

import com.intellij.liquibase.yaml.reference.isYamlLiquibaseChangeLog
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.PsiElementPattern
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.util.findParentOfType
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLScalar

/**
 * Pairs the pattern of the changelog values that get a kind of reference with the provider of
 * those references.
 */
interface YamlLiquibaseReferenceProvider {
    /**
     * attributeNamePattern and tagWithAttributePattern both require a changelog file. The tag
     * search starts above the attribute's own key, so for column: {name: id} the tag is column.
     */
    val referenceElementPattern: ElementPattern<YAMLScalar>

    fun createReferenceProvider(): PsiReferenceProvider
}

/**
 * A scalar in a changelog that is the value of one of the keys [names].
 */
fun attributeNamePattern(vararg names: String): PsiElementPattern.Capture<YAMLScalar> =
    PlatformPatterns.psiElement(YAMLScalar::class.java)
        .with { it.isYamlLiquibaseChangeLog && (it.parent as? YAMLKeyValue)?.keyText in names }

/**
 * The value of key [attributeName] whose nearest enclosing key is [tagName].
 */
fun tagWithAttributePattern(tagName: String, attributeName: String): PsiElementPattern.Capture<YAMLScalar> =
    attributeNamePattern(attributeName).with { it.parent?.findParentOfType<YAMLKeyValue>()?.keyText == tagName }
