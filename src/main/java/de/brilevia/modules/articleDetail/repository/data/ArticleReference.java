package de.brilevia.modules.articleDetail.repository.data;

import java.io.Serializable;

import de.brilevia.object.common.EImsModState.EImsModState_V1;

/** A reference number of an article (utility, OE, EAN, replaced or alternative number). */
public class ArticleReference implements Serializable {
    public EImsModState_V1 ImsState;
}
