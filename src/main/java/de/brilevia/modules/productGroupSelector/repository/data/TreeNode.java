/*
 * A serializable copy of a product group's Id and Name, taken from a TreeNode_V2, that can be put
 * into a bundle for the article list.
 */
package de.brilevia.modules.productGroupSelector.repository.data;

import de.brilevia.object.parts.TreeNode_V2;

import java.io.Serializable;

/**
 * A node of the product-group tree whose articles are listed.
 */
public class TreeNode implements Serializable {
    public Integer Id;
    public String Name;

    public static TreeNode fromTreeNodeV2(TreeNode_V2 node) {
        if (node == null) {
            return null;
        }
        // Only Id and Name are copied; the node's other fields are dropped.
        TreeNode result = new TreeNode();
        result.Id = node.Id;
        result.Name = node.Name;
        return result;
    }
}
