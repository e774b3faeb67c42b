package de.brilevia.modules.common.repository.data;

import java.io.Serializable;

/** A file on the server, e.g. a PDF of an article. */
public class RemoteFile implements Serializable {
    public String Url;
    public String Title;
    public String Name;
}
