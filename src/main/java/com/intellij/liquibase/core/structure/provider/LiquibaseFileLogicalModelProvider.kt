package com.intellij.liquibase.core.structure.provider

import com.intellij.liquibase.core.structure.model.LiquibaseFileLogicalModel
import com.intellij.psi.PsiFile

/**
 * Gives the logical models of a changelog file of one format.
 */
interface LiquibaseFileLogicalModelProvider<F : PsiFile, M : LiquibaseFileLogicalModel> {
    /**
     * Gives an empty list for a file that is not a changelog.
     */
    fun getElements(parent: F): List<M>
}
