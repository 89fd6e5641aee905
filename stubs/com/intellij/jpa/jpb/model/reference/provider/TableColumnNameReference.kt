// Stand-in for the model plug-in's column reference. The database model that it would resolve in is
// not here, so it resolves to nothing; its canonical text names the table and the column.
package com.intellij.jpa.jpb.model.reference.provider

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase

class TableColumnNameReference(val tableName: String, val columnName: String, element: PsiElement, range: TextRange? = null) :
    PsiReferenceBase<PsiElement>(element, range) {
    override val canonicalText get() = "$tableName.$columnName"
    override fun resolve(): PsiElement? = null
}
