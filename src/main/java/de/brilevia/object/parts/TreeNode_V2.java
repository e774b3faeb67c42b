package de.brilevia.object.parts;

import java.io.Serializable;

/**
 * A product-group tree node as the web service sends it.
 */
public class TreeNode_V2 implements Serializable {
    public Integer Id;
    public String Name;
    /** False for an end node, whose articles are listed. */
    public boolean HasChildren;
}
