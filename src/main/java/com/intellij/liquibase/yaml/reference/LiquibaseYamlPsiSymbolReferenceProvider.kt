/*
 * Creates one LiquibaseYamlPropertyPsiSymbolReference for each Liquibase placeholder range found
 * in an element of a YAML changelog. Elements outside a changelog get no references.
 */
package com.intellij.liquibase.yaml.reference

import com.intellij.liquibase.core.getLiquibasePlaceHolderRanges
import com.intellij.model.Symbol
import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.model.psi.PsiSymbolReferenceHints
import com.intellij.model.psi.PsiSymbolReferenceProvider
import com.intellij.model.search.SearchRequest
import com.intellij.openapi.project.Project

class LiquibaseYamlPsiSymbolReferenceProvider : PsiSymbolReferenceProvider {
  override fun getReferences(element: PsiExternalReferenceHost,
                             hints: PsiSymbolReferenceHints): Collection<PsiSymbolReference> {
    if (!element.isYamlLiquibaseChangeLog) {
      return emptyList()
    }
    // The ranges are applied to the element's own text, so each range must be relative to that
    // element.
    val attributeValue = element.text
    return element.getLiquibasePlaceHolderRanges().map {
      // The reference name is exactly the text covered by the range.
      val referenceName = it.substring(attributeValue)
      LiquibaseYamlPropertyPsiSymbolReference(referenceName, element, it)
    }
  }

  override fun getSearchRequests(project: Project, target: Symbol): Collection<SearchRequest> {
    // No search requests are returned, so this provider adds nothing to usage searches for a
    // target.
    return emptyList()
  }
}
