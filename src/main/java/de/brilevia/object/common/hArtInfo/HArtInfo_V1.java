package de.brilevia.object.common.hArtInfo;

import java.io.Serializable;

/**
 * An additional information entry of a wholesaler article: a caption and a text or URL.
 */
public class HArtInfo_V1 implements Serializable {
    public String InfoBez;
    public String InfoText;
}
