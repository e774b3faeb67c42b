package de.brilevia.modules.articleDetail.repository.data;

import java.io.Serializable;

/** One information text of an article. */
public class ArticleInfo implements Serializable {
    public String Text;
}
