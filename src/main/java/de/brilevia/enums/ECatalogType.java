package de.brilevia.enums;

/** The catalogues; the id is the type number the web service uses. */
public enum ECatalogType {
    Pkw(1), Nkw(2), Lcv(3), Motorcycle(4), Universal(5), Tools(6);

    final int id;

    ECatalogType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
