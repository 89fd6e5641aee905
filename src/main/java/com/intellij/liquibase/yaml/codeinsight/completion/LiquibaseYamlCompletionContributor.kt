/*
 * Adds completion variants for values inside Liquibase YAML changelogs. It does this by reusing
 * the placeholder reference attached to the enclosing key's value. Completion stops early when the
 * file is not a changelog, when the caret is not inside a scalar, when there is no enclosing
 * key-value, or when that value has no such reference.
 */
package com.intellij.liquibase.yaml.codeinsight.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.liquibase.yaml.reference.LiquibaseYamlPropertyPsiSymbolReference
import com.intellij.liquibase.yaml.reference.isYamlLiquibaseChangeLog
import com.intellij.model.psi.PsiSymbolReferenceService
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.PsiElementPattern
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLScalar

class LiquibaseYamlCompletionContributor : CompletionContributor() {
  private val attributeValuePattern: PsiElementPattern.Capture<PsiElement> = PlatformPatterns.psiElement().inside(YAMLScalar::class.java)
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    val psiElement = parameters.position
    // The check uses originalFile because completion runs on a copy of the file.
    if (!parameters.originalFile.isYamlLiquibaseChangeLog) {
      return
    }
    if (!attributeValuePattern.accepts(psiElement)) {
      return
    }
    // The nearest enclosing key-value pair decides which value is searched for references.
    val yamlKeyValue = PsiTreeUtil.getParentOfType(psiElement, YAMLKeyValue::class.java) ?: return
    // Only the first LiquibaseYamlPropertyPsiSymbolReference on the value is used. A missing value
    // or a missing reference ends completion with no variants.
    val reference = yamlKeyValue.value?.let { PsiSymbolReferenceService.getService().getReferences(it).filterIsInstance<LiquibaseYamlPropertyPsiSymbolReference>().firstOrNull() } ?: return
    // Variants are computed against the original file, not the completion copy.
    for (variant in reference.getVariantsIterator(parameters.originalFile)) {
      result.consume(variant)
    }
  }
}
