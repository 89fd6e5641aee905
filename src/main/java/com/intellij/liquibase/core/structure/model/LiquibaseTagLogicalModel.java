package com.intellij.liquibase.core.structure.model;

import com.intellij.liquibase.core.LiquibaseChangelogItem;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * A changelog tag in the logical model; the PSI element stays behind {@link #getNavigationElement()}.
 */
public abstract class LiquibaseTagLogicalModel implements LiquibaseChangelogItem {
    private final String tag;
    private final PsiElement navigationElement;
    private final String changeSetId;

    protected LiquibaseTagLogicalModel(String tag, PsiElement navigationElement, String changeSetId) {
        this.tag = tag;
        this.navigationElement = navigationElement;
        this.changeSetId = changeSetId;
    }

    public String getTag() {
        return tag;
    }

    /** The id of the changeSet that holds this change, or null. */
    public String getChangeSetId() {
        return changeSetId;
    }

    public PsiElement getNavigationElement() {
        return navigationElement;
    }

    /**
     * Follows the PSI element, which turns invalid once its file is changed or deleted; the
     * model's values may then be stale.
     */
    public boolean isValid() {
        return navigationElement.isValid();
    }

    /**
     * Nested tags, such as the column entries of a createTable change.
     */
    public abstract List<LiquibaseTagLogicalModel> getSubTags();
}
