/*
 * Renders information entries as list rows that show each entry's label, underlined when its text
 * is a valid URL. getView tags each row with that text under R.id.url, and the shared onClick
 * handler reads the tag back and opens it with an ACTION_VIEW intent.
 */
package de.brilevia.modules.articleDetail.ui.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.brilevia.core.F
import de.brilevia.data.adapter.generic.TecCat_ListAdapter
import de.brilevia.`object`.common.hArtInfo.HArtInfo_V1
import de.brilevia.teccat.core.R
import de.brilevia.util.Utils

class HArticleInformationAdapter(context: Context,  items: List<HArtInfo_V1>) : TecCat_ListAdapter<HArtInfo_V1>(context, R.layout.article_h_information_item, items){

    /**
     * Shared by every row; the URL comes from the view tag that getView sets, not from the
     * position. If no activity can handle the intent, only a warning is logged.
     */
    val onClick: (View) -> Unit = {
        val url = it.getTag(R.id.url) as String?
        if (! url.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)) ;
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, it.context.packageName);
            try {
                it.context.startActivity(intent);
            } catch (e:ActivityNotFoundException) {
                Log.w(javaClass.name, "Actvity was not found for intent, " + intent);
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row:
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, parent, false);

        }
        // Assumes getItem returns a non-null item for every position.
        val item = getItem(position)!!;

        val textView = Utils.ViewHolder.get(convertView!!, R.id.text) as TextView

        textView.text = item.InfoBez
        // Underlining requires a valid URL, while clickability below requires only non-empty text.
        F.setUnderline(textView, F.isValidUrl(item.InfoText))

        convertView.setOnClickListener(onClick)
        // Must follow setOnClickListener, which makes the view clickable, so rows with null or
        // empty text end up not clickable.
        convertView.isClickable = ! item.InfoText.isNullOrEmpty()

        convertView.setTag(R.id.url, item.InfoText)

        return convertView
    }
}
