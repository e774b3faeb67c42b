/*
 * Lists the titles of the trader's offers and opens the articles of a tapped offer. onCreate loads
 * the offers through OffersModule. A tap loads that offer's articles by its Id and starts the
 * catalog activity with a list of those articles.
 */
package de.brilevia.modules.offers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.articleList.ArticleListController;

/** The trader's price offers; an offer opens the list of its articles. */
public class OffersActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, OffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers);
        setTitle(getString(R.string.textPriceOffers));
        final ListView list = findViewById(R.id.offers_list);
        // The offers are loaded again each time the activity is created, not taken from the list
        // the module keeps.
        OffersModule.get(getAppContext()).getOffersDataLoader().load(null, result -> {
            if (result.Exception != null) {
                getAppContext().onException(result.Exception, this);
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            // Titles are added in the order of result.Data, so a list position is also the index
            // of its offer in result.Data.
            for (OffersModule.Offer offer : result.Data) adapter.add(offer.Title);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> openOffer(result.Data.get(position)));
        });
    }

    void openOffer(final OffersModule.Offer offer) {
        // The articles are fetched again on each tap; on failure the error is reported and no
        // screen opens.
        getAppContext().getArticleFromOfferDataLoader(offer.Id).load(null, result -> {
            if (result.Exception != null) {
                getAppContext().onException(result.Exception, this);
                return;
            }
            Intent intent = new Intent(this, CatalogActivity.class);
            // The article list gets the offer's title as its title, the Pkw catalog type and a new
            // TMA_State.
            intent.putExtras(ArticleListController.createFragmentWrapperBundle(getAppContext(), offer.Title, ECatalogType.Pkw, result.Data, null, new TMA_State()));
            startActivity(intent);
        });
    }
}
