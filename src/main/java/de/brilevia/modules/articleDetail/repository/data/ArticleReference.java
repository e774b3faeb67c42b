package de.brilevia.modules.articleDetail.repository.data;

import java.io.Serializable;

import de.brilevia.object.common.EImsModState.EImsModState_V1;

/** A reference number of an article (utility, OE, EAN, replaced or alternative number). */
public class ArticleReference implements Serializable {
    public String ArtNr;
    /** Manufacturer of the number (e.g. the vehicle maker of an OE number). */
    public String HerBez;
    public EImsModState_V1 ImsState;
}
