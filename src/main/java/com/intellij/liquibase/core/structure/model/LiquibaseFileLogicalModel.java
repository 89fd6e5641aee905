package com.intellij.liquibase.core.structure.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

/**
 * A changelog file in the logical model: its properties, includes and changes.
 */
public abstract class LiquibaseFileLogicalModel {
    private final PsiFile navigationElement;

    protected LiquibaseFileLogicalModel(PsiFile navigationElement) {
        this.navigationElement = navigationElement;
    }

    public PsiFile getNavigationElement() {
        return navigationElement;
    }

    public abstract List<LiquibaseTagLogicalModel> getProperties();

    /**
     * Includes whose path resolves to nothing still appear, with an empty file list.
     */
    public abstract List<IncludeInfo> getIncludes();

    /**
     * Changes of all changeSets together, in file order.
     */
    public abstract List<LiquibaseTagLogicalModel> getChanges();

    /** An include or includeAll entry, with the files that its path resolves to. */
    public record IncludeInfo(PsiElement element, String path, List<PsiFile> files, boolean includeAll) {
    }
}
