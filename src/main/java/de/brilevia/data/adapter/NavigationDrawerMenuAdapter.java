/*
 * Binds drawer menu items to rows inflated from navigation_drawer_item: an optional icon, a title,
 * a highlight for the checked item and a count badge. Header rows and checked rows are bold.
 * Basket and Offers rows read their counts from BasketModule and OffersModule through the
 * AppContext each time a row is bound, so a badge changes only when its row is bound again, e.g.
 * after notifyDataSetChanged.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.teccat.core.R;

import java.util.List;

/** Rows of the navigation drawer, drawn by NavigationDrawerItemType; the basket row shows the basket. */
public class NavigationDrawerMenuAdapter extends TecCat_RecyclerViewAdapter<NavigationDrawerMenuItem> {

    final AppContext appContext;

    public NavigationDrawerMenuAdapter(AppContext appContext, Context context, List<NavigationDrawerMenuItem> items) {
        super(context);
        this.appContext = appContext;
        // The inherited items field takes the list as given, not a copy, so changes to it show
        // after a notify.
        this.items = items;
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.navigation_drawer_item, parent, false);
    }

    @Override
    protected void setupView(ViewHolder holder, int position, NavigationDrawerMenuItem item) {
        ImageView image = (ImageView) holder.getView(R.id.image);
        // A DrawableRes of 0 means no icon; GONE rather than INVISIBLE, so the icon takes no
        // space.
        image.setVisibility(item.DrawableRes != 0 ? View.VISIBLE : View.GONE);
        if (item.DrawableRes != 0)
            image.setImageResource(item.DrawableRes);

        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(item.Name);
        title.setTypeface(null, item.Type == NavigationDrawerMenuItem.NavigationDrawerItemType.Header || item.Checked ? Typeface.BOLD : Typeface.NORMAL);
        // Unchecked rows are set transparent explicitly, since a recycled view may still carry the
        // checked background.
        holder.itemView.setBackgroundColor(item.Checked ? 0x331565C0 : Color.TRANSPARENT);

        // Every other row type keeps a count of 0, which hides the badge.
        int count = 0;
        if (item.Type == NavigationDrawerMenuItem.NavigationDrawerItemType.Basket)
            count = BasketModule.get(appContext).getBasket().getItemCount();
        else if (item.Type == NavigationDrawerMenuItem.NavigationDrawerItemType.Offers)
            count = OffersModule.get(appContext).getOffers().size();
        TextView amount = (TextView) holder.getView(R.id.amount);
        amount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the badge is hidden, so a recycled row never shows an old
        // count.
        amount.setText(String.valueOf(count));
    }
}
