package de.brilevia.method.parts;

import de.brilevia.enums.ECatalogType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.GetTreeNodes.GetTreeNodes_V2: the child nodes of a product-group node (the top
 * nodes for no parent) of a tree, the catalogue's tree when none is given; with leaves, all end nodes below it.
 */
public class GetTreeNodes_V2 extends WebServiceV4Request<List<TreeNode_V2>> {
    final ECatalogType catalogType;
    final Integer kTypNr;
    final Integer treeId;
    final Integer parentId;
    final boolean leaves;

    public GetTreeNodes_V2(ECatalogType catalogType, Integer kTypNr, Integer treeId, Integer parentId, boolean leaves) {
        super("WebServiceMethodsDvse.Parts.GetTreeNodes.GetTreeNodes_V2");
        this.catalogType = catalogType;
        this.kTypNr = kTypNr;
        this.treeId = treeId;
        this.parentId = parentId;
        this.leaves = leaves;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("TypArt", catalogType.getId());
        data.put("KTypNr", kTypNr);
        data.put("TreeId", treeId);
        data.put("ParentId", parentId);
        data.put("Leaves", leaves);
    }

    @Override
    public List<TreeNode_V2> fromJSON(WebServiceV4Response response) {
        return Arrays.asList(response.getItem(null, "Nodes", TreeNode_V2[].class));
    }
}
