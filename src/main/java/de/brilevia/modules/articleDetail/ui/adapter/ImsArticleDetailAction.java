package de.brilevia.modules.articleDetail.ui.adapter;

/** An action row, marked when the wholesaler (IMS) modified its data. */
public class ImsArticleDetailAction {
    public final ArticleDetailAction articleDetailAction;
    public final boolean modifiedByIms;

    public ImsArticleDetailAction(ArticleDetailAction articleDetailAction, boolean modifiedByIms) {
        this.articleDetailAction = articleDetailAction;
        this.modifiedByIms = modifiedByIms;
    }
}
