/*
 * Shows a small list of basket totals with rows for repair times and a grand total, plus an
 * articles row first when the selling price may be shown. Article-totals and repair-times change
 * events each call refresh, which posts showData to the container with the BasketModule's current
 * totals. showData shows a loading indicator until both totals exist and have finished loading,
 * then builds Item rows. sum adds the two prices to get the grand total. The nested Fragment
 * creates this controller for its container.
 */
package de.brilevia.modules.basket.ui

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import de.brilevia.app.AppContext
import de.brilevia.core.F
import de.brilevia.data.AsyncData
import de.brilevia.data.adapter.generic.TecCat_ListAdapter
import de.brilevia.data.loader.ViewDataLoader
import de.brilevia.enums.erp.EPriceCode
import de.brilevia.modules.basket.ArticleTotalsChangedEventArgs
import de.brilevia.modules.basket.BasketModule
import de.brilevia.modules.basket.RepairTimesTotalsChangedEventArgs
import de.brilevia.modules.erp.Helper
import de.brilevia.modules.erp.repository.data.PriceValue
import de.brilevia.teccat.core.R
import de.brilevia.tools.Events
import de.brilevia.ui.fragment.ControllerFragment
import de.brilevia.ui.view.generic.StatelessController
import de.brilevia.util.Utils

class BasketTotals(appContext: AppContext, container: ViewGroup)   : StatelessController(appContext, container) {

    val defaultCurrency: String;
    val listView: ListView;
    val adapter: Adapter;

    init {
        // Must run before the findViewById below, which looks up the list inside the wrapped
        // container.
        ViewDataLoader.wrapContainer(R.layout.basket_totals, container, appContext);
        defaultCurrency = appContext.config.defaultCurrencyCode;

        listView = container.findViewById(R.id.listView);
        adapter = Adapter(context);
        listView.adapter = adapter;
        initEventListeners();
    }

    /**
     * Both handlers ignore the event's payload and re-read both totals from the module.
     */
    fun initEventListeners(){
        appContext.appEvents.addEventHandler(this, ArticleTotalsChangedEventArgs::class.java, object : Events.EventHandler<ArticleTotalsChangedEventArgs> {
            override fun onEvent(sender: Any?, e: ArticleTotalsChangedEventArgs?) {
                refresh();
            }
        });

        appContext.appEvents.addEventHandler(this, RepairTimesTotalsChangedEventArgs::class.java, object : Events.EventHandler<RepairTimesTotalsChangedEventArgs> {
            override fun onEvent(sender: Any?, e: RepairTimesTotalsChangedEventArgs?) {
                refresh();
            }
        });
    }

    override fun onDestroy() {

    }

    override fun refresh(){
        val module  = appContext.getModule(BasketModule::class.java)!!;
        // post runs showData on the container's UI thread, even when the event is raised on
        // another thread.
        container.post { showData(module.articleTotals, module.repairTimesTotals) }
    }

    fun showData(articles: AsyncData<PriceValue?>?, repairTimes: AsyncData<PriceValue?>?){
        // Stays null while loading and is passed to setItems as null.
        var items: MutableList<Item>? = null;
        // A missing total counts the same as one that is still loading.
        if((articles == null || articles.isLoading) || (repairTimes == null || repairTimes.isLoading)){
            ViewDataLoader.showLoading(container);
        }else{
            ViewDataLoader.hideLoading(container);

            // The total row never gets the error flag, even when one of its parts failed.
            items = mutableListOf<Item>(
                    Item(context.getString(R.string.textRepairTimes), getFormattedText(repairTimes?.data), repairTimes?.exception != null),
                    Item(context.getString(R.string.textTotal), getFormattedText(sum(articles?.data, repairTimes?.data)), bold = true)
            );

            // The articles row goes in at index 0, so it is listed above repair times and the
            // total.
            if(Helper.showPrice(appContext, EPriceCode.vk)){
                items.add(0, Item(context.getString(R.string.textArticles),
                        getFormattedText(articles?.data),
                        error = (articles?.exception !== null)));
            }
        }

        adapter.setItems(items, true);
    }

    fun getFormattedText(item: PriceValue?): String{
        // A missing price or a missing Value is formatted as 0.0, and the currency is passed on as
        // is, possibly null.
        return appContext.getCurrencyFormatter().format(item?.Value ?: 0.0, item?.Currency);
    }

    /**
     * If either price is null, the other is returned unchanged. For example, 10 EUR plus null
     * gives that 10 EUR object. Otherwise, 10 EUR plus 5.5 with no currency gives 15.5 EUR with
     * price code unbekannt. Amounts are not converted: v1's currency wins, and the default
     * currency is used only when both are null.
     */
    fun sum(v1: PriceValue?, v2: PriceValue?): PriceValue?{
        if(v1 == null || v2 == null){
            return v1 ?: v2;
        }

        val value = (v1.Value ?: 0.0) + (v2.Value ?: 0.0);
        val currency = v1.Currency ?: v2.Currency ;
        return  PriceValue(
            value ,
            currency ?: defaultCurrency ,
            EPriceCode.unbekannt
        );
    }

    /**
     * error hides the value and shows the error image instead; bold applies to both label and
     * value.
     */
    class Item(val label: String, val value: String?, val error: Boolean = false, val bold: Boolean = false)

    class Adapter(context: Context): TecCat_ListAdapter<Item>(context, R.layout.basket_totals_item, null){
        /**
         * Every row is disabled, so the list has no selectable or clickable rows.
         */
        override fun isEnabled(position: Int): Boolean {
            return  false;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(itemResId, parent, false);
            }

            val row = getItem(position);

            val label: TextView = Utils.ViewHolder.get(convertView!!, R.id.label)
            label.text = row!!.label;
            F.setBold(label, row.bold);

            val value: TextView = Utils.ViewHolder.get(convertView, R.id.value)
            value.text =  row.value;
            F.setBold(value, row.bold);
            F.setViewVisibility(value, ! row.error);

            F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.errorImage), row.error);
            // The separator line shows on every row except the last: with 3 rows, position 2 gives
            // 3 < 3, so it is hidden.
            F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.itemLine), position + 1 < count);

            return convertView;
        }

    }


    class Fragment : ControllerFragment<BasketTotals>()  {

        override fun createController(appContext: AppContext, container: ViewGroup, savedInstanceState: Bundle?): BasketTotals {
            return BasketTotals(appContext, container);
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        }

    }
}
