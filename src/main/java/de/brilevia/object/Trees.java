package de.brilevia.object;

import java.util.ArrayList;
import java.util.List;

/** The product-group trees the user may browse. */
public class Trees {
    public static class Tree {
        public Integer TreeId;
        public String Name;
        /** ECatalogType id of the tree. */
        public Integer TypArt;
    }

    public List<Tree> Items = new ArrayList<>();
}
