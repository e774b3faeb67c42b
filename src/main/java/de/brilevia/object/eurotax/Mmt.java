package de.brilevia.object.eurotax;

/**
 * One hit of the Eurotax part search: the main graphic and the sub graphic that show the part
 * (Gson maps the public fields by name).
 */
public class Mmt {

    public String SubDesc;
    public String LinkDesc;
    public Long MainGraphicID;
    public String MainGraphicLink;
    public String MainGraphicFile;
    public Long SubGraphicID;
    public String SubGraphicLink;
}
