package de.brilevia.modules.DAT.repository.data;

import java.io.Serializable;

/**
 * A row of a DAT graphical section that the user picked; its parts are listed in the article list.
 */
public class SectionItem implements Serializable {
    public Integer ItemNr;
    public String Description;
    public Long GenArtNr;
}
