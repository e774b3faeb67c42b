/*
 * Fetches the user's product-group trees and, as a side effect, records in the user config which
 * tree id belongs to each catalogue type. A tree whose TypArt equals a catalogue type's id is
 * stored under that type's name. A later tree with the same TypArt overwrites an earlier one.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Trees;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

/** Loads the product-group trees of the user. */
public class TreesDataLoader extends AsyncDataLoader<Void, Trees> {

    @Override
    protected Trees run(Handler handler, Void input) throws Exception {
        // trees.Items is iterated directly afterwards, so the parsed response must contain an item
        // list.
        Trees trees = WebServiceV4.getInstance().getResponseData(new GetTrees_V1());
        // Each catalogue's tree is the one its product groups are browsed in.
        for (Trees.Tree tree : trees.Items)
            for (ECatalogType catalogType : ECatalogType.values())
                if (tree.TypArt != null && tree.TypArt == catalogType.getId())
                    getAppContext().getConfig().getUserConfig().TreeNodeTreeIds.put(catalogType.name(), tree.TreeId);
        return trees;
    }

    static class GetTrees_V1 extends WebServiceV4Request<Trees> {
        GetTrees_V1() {
            super("WebServiceMethodsDvse.Login.GetTrees_V1");
        }

        @Override
        public Trees fromJSON(WebServiceV4Response response) {
            // The response is parsed with a deserializer created for this call instead of the
            // default getItem overload.
            return response.getItem(deserializer.create(), Trees.class);
        }
    }
}
