package de.brilevia.modules.login.repository.ws.data;

/** An extern system (ERP, info link) of the user, as the web service sends it. */
public class CustomerUserModuleMainExternSystem_V2 {
    public Integer Id;
    public String Description;
    public String Url;

    /** The row text of list adapters. */
    @Override
    public String toString() {
        return Description;
    }
}
