package de.brilevia.modules.articleDetail.repository.data;

import de.brilevia.object.common.EImsModState.EImsModState_V1;

import java.io.Serializable;

/**
 * One attribute (criterion) of an article, e.g. "Size: 5 mm".
 */
public class ArticleAttribute implements Serializable {
    public String Nr;
    public String ShortDescription;
    public String Description;
    public boolean ImsHighlight;
    public String Value;
    public String Unit;
    /** How the wholesaler changed this attribute. */
    public EImsModState_V1 ImsModState;
}
