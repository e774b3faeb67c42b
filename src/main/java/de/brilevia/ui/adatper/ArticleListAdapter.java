/*
 * Turns a list of articles into list rows grouped under section headers. Each row shows part
 * numbers and names, HTML-formatted attribute lines, wholesaler markers, extra information blocks,
 * a thumbnail and an ERP block run by a controller kept on the row view. setItems rebuilds the
 * group keys and clears the attribute cache when a different list instance arrives. ERP results
 * come back through onErpDataLoaded, which finds the row via a tag on the controller's container.
 * Section header views show GenBez and a fastTD button that passes the matching profit id to
 * onFastTDSelected.
 */
package de.brilevia.ui.adatper;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_AsyncListHeaderAdapter;
import de.brilevia.imageloader.GlideLoader;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.ui.adapter.HArticleInformationAdapter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ArticleListErpController;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.object.common.hArtInfo.HArtInfo_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.HTML;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.Lazy;
import de.brilevia.tools.VisualEffects;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two header levels exist: list section headers come from getGroupKey/getHeaderView and follow
 * runs of equal GenBez, while the in-row header text follows changes of EinspBez between
 * neighbouring items.
 */
public class ArticleListAdapter extends TecCat_AsyncListHeaderAdapter<Article>
{
	private GlideLoader imgLoader;
	/**
	 * Maps GenArtNr to a profit id; set through setProfitIds and read both when binding section
	 * headers and when a fastTD button is clicked.
	 */
	private Map<Long, Long> profitIds;
	private F.Action2<Article, ErpData> onAddArticleToBasket;
	private F.Action3<Article, ErpData, Integer> onErpInformationRequest;
	/**
	 * Reads the dealer icon URL on the first get only; appContext is assigned in the constructor,
	 * so any later get can use it.
	 */
	private Lazy.LazySimple<String> wholesalerLogoUrl = new Lazy.LazySimple<>(new F.Function<Void, String>()
	{
		@Override
		public String perform(Void arg)
		{
			return appContext.getConfig().getUserConfig().getDealerIconUrl();
		}
	});
	/**
	 * Resolves the row from the container_view tag rather than capturing a view, because
	 * getViewItem re-points that tag to whichever row currently owns the controller before each
	 * refresh.
	 */
	private F.Action2<ErpController, ErpData> onErpDataLoaded = (controller, data) ->
	{
		View listItemView = (View)controller.getContainer().getTag(R.id.container_view);
		setErpViews(listItemView, data);
	};
	private F.Action2<Long, View> onFastTDSelected;
	/**
	 * Passed unchanged to every ArticleListErpController this adapter creates.
	 */
	private Integer kTypNr;
	private AndroidAware androidAware;
	private AppContext appContext;

	public ArticleListAdapter(AppContext appContext, Context context, List<Article> values, Integer kTypNr, AndroidAware androidAware)
	{
		super(context, R.layout.article_list_item, R.layout.article_list_header, values);
		this.kTypNr = kTypNr;
		this.imgLoader = new GlideLoader(context, appContext.getImageDownloadHeaders());
		this.imgLoader.setDefaultImage(R.drawable.not_found);
		this.androidAware = androidAware;		
		this.appContext = appContext;
	}

	public void setProfitIds(Map<Long, Long> value)
	{
		this.profitIds = value;
	}

	public void setOnAddArticleToBasket(F.Action2<Article, ErpData> value)
	{
		onAddArticleToBasket = value;
	}

	public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> value)
	{
		onErpInformationRequest = value;
	}

	public void setOnFastTDSelected(F.Action2<Long, View> value)
	{
		onFastTDSelected = value;
	}

	@Override
	protected Object getGroupKey(Article entry, int idx)
	{
		return entry != null ? groupKeys.get(entry) : null;
	}

	/**
	 * Click listener and press effect are attached only when the header is first inflated; title,
	 * fastTD visibility and the GenArtNr tag are rebound on every call because recycled headers
	 * may belong to another article.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			convertView = inflater.inflate(headerResId, parent, false);

			View fastTD = Utils.ViewHolder.get(convertView, R.id.fastTD);
			fastTD.setOnClickListener(onFastTDClickListener);
			VisualEffects.INSTANCE.attachForViewPress(fastTD);
		}

		Article item = this.getItem(position);
		String title = item != null ? item.GenBez : null;

		F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.fastTD), item != null && F.get(profitIds, item.GenArtNr) != null);

		((TextView) Utils.ViewHolder.get(convertView, android.R.id.text1)).setText(title);
		// The shared click listener reads this tag to find the profit id of the header that was
		// clicked.
		Utils.ViewHolder.get(convertView, R.id.fastTD).setTag(R.id.item, item != null ? item.GenArtNr : null);

		return convertView;
	}

	View.OnClickListener onFastTDClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Long profitId = profitIds.get(v.getTag(R.id.item));
			if (profitId != null)
			{
				F.Actions.perform(onFastTDSelected, profitId, v);
			}
		}
	};				

	/**
	 * A new row gets its own ERP controller stored under the erpController tag; a recycled row
	 * reuses it. If a recycled row carries a true erpRefreshOnly tag, only the ERP block is
	 * refreshed and the rest of the row keeps its current content.
	 */
	protected View getViewItem(int position, View convertView, ViewGroup parent)
	{
		Article entry = getItem(position);
		ErpController erpController = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(itemResId, parent, false);

			erpController = new ArticleListErpController(appContext, convertView.findViewById(R.id.erpLiniarLayout), kTypNr, androidAware);
			erpController.setOnErpDataLoaded(onErpDataLoaded);
			erpController.setOnAddArticleToBasket(onAddArticleToBasket);
			erpController.setOnErpInformationRequest(onErpInformationRequest);

			convertView.setTag(R.id.erpController, erpController);

			// Touches on the in-row header are consumed there, so they do not act on the row
			// beneath it.
			Utils.ViewHolder.get(convertView, R.id.header).setOnTouchListener(headerTouchListener);
		}
		else
		{
			// A recycled row still shows the previous article's ERP hints, so they are reset from
			// this entry's stored ERP data (argument 1) before the refresh.
			setErpViews(convertView, entry.getErpData(1));

			erpController = (ErpController) convertView.getTag(R.id.erpController);
			
			{
				boolean refreshErpOnly = F.defaultIfNull((Boolean) convertView.getTag(R.id.erpRefreshOnly), Boolean.FALSE);
				if (refreshErpOnly)
				{
					if (erpController != null)
					{
						// The container must point to this row before refresh so onErpDataLoaded
						// updates this row and not the one the view showed earlier.
						erpController.getContainer().setTag(R.id.container_view, convertView);
						erpController.refresh(ErpLightIn.fromArticle(entry, 1), false);
					}
					return convertView;
				}
			}
		}

		if (erpController != null)
		{
			erpController.getContainer().setTag(R.id.container_view, convertView);
			erpController.refresh(ErpLightIn.fromArticle(entry, 1), false);
		}

		setHeader(position, entry, convertView);

		((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_title)).setText(getTitle(entry));
		((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_subtitle)).setText(getSubTitle(entry));
		((TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_desc)).setText(getDescription(entry));
		// A null ExistsZub or ExistsStckl flag counts as false and hides the icon.
		F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.iconAccessoryParts), F.defaultIfNull(entry.ExistsZub, false) ? View.VISIBLE : View.GONE);
		F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.iconPartsList), F.defaultIfNull(entry.ExistsStckl, false) ? View.VISIBLE : View.GONE);

		// getFormatAttributes returns null for a null or empty list, so the attribute view is
		// hidden for articles without attributes.
		F.setTextOrHide(Utils.ViewHolder.get(convertView, R.id.attributes), getFormatAttributes(context, entry.Attributes));
		F.setTextOrHide(Utils.ViewHolder.get(convertView, R.id.vehicleAttributes), getFormatAttributes(context, entry.VehicleAttributes));

		setAdditionalInfo(Utils.ViewHolder.get(convertView, R.id.additionalInfo), entry.Options, wholesalerLogoUrl.get());

		setHArticleInformation(Utils.ViewHolder.get(convertView, R.id.hArticleInformation), entry.HArtInformationen, entry.HArtVknInformationen);
		setImsVknMarker(convertView, entry);
		loadImage(entry, Utils.ViewHolder.get(convertView, R.id.catalog_item_image));

		return convertView;
	}

	/**
	 * Does nothing when there is no row view. With null ERP data both hint views get null text,
	 * and the memo background turns yellow.
	 */
	private void setErpViews(View listItemView, ErpData erpData)
	{
		if (listItemView == null)
		{
			return;
		}

		if (appContext.getConfig().getClientConfig().showHighlightErpInfo())
		{
			F.setTextOrHide(Utils.ViewHolder.get(listItemView, R.id.memoHint), erpData == null ? null : erpData.getMemoHint());
			F.setTextOrHide(Utils.ViewHolder.get(listItemView, R.id.statusInformationHint), erpData == null ? null : erpData.getStatusInformationHint(context));
		}

		if (appContext.getRights().isMatthies())
		{
			TextView matthies_memo = Utils.ViewHolder.get(listItemView, R.id.matthies_memo);
			F.setTextOrHide(matthies_memo, erpData != null ? erpData.Memo : null);

			// availability code 1 means available
			matthies_memo.setBackgroundColor(
					erpData == null || erpData.Availability == null || erpData.Availability.getCode() != 1 ? 
					context.getResources().getColor(R.color.Yellow) : context.getResources().getColor(R.color.matthies_available)
					);
		}
	}

	private void setHeader(int position, Article entry, View convertView)
	{
		// A null previous item makes any non-null EinspBez on this row show the header.
		Article lastEntry = this.getItem(position - 1);

		String einspBezLast = lastEntry != null ? lastEntry.EinspBez : null;

		TextView headerView = Utils.ViewHolder.get(convertView, R.id.headerText);

		// Example: EinspBez "Front" after "Front" hides the header; "Rear" after "Front" shows
		// "Rear".
		boolean showHeader = !Utils.nullSafeEquals(entry.EinspBez, einspBezLast);
		if (showHeader)
		{
			headerView.setText(entry.EinspBez);
			F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.header), View.VISIBLE);
		}
		else
		{
			F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.header), View.GONE);
		}
	}

	/**
	 * With KArtNr, the title is KArtNr or an empty string when dealer part numbers are hidden.
	 * Without it, the title is EArtNr if ArtBez exists, otherwise empty.
	 */
	private String getTitle(Article entry)
	{
		return entry.KArtNr != null
				? appContext.getConfig().getUserConfig().getHideDealerPartNumber() ? "" : entry.KArtNr
						: entry.ArtBez != null ? entry.EArtNr : "";
	}

	/**
	 * Works with getTitle so EArtNr appears once: with KArtNr the subtitle is "EArtNr ArtBez" or
	 * just EArtNr; without KArtNr and with ArtBez, title EArtNr and subtitle ArtBez; without both,
	 * empty title and subtitle EArtNr.
	 */
	private String getSubTitle(Article entry)
	{
		return entry.KArtNr != null
				? entry.ArtBez != null ? String.format("%s %s", entry.EArtNr, entry.ArtBez) : entry.EArtNr
			    : entry.ArtBez != null ? entry.ArtBez : entry.EArtNr;
	}

	private String getDescription(Article entry)
	{
		return String.format("%s - %s", entry.GenBez, entry.EinspBez);
	}

	/**
	 * Keyed by the attribute list of each article; entries stay until setItems receives a
	 * different list instance.
	 */
	private Map<List<ArticleAttribute>, CharSequence> formattedAttributesCache = new LinkedHashMap<>();
	
	private CharSequence getFormatAttributes(Context context, List<ArticleAttribute> attributes)
	{
		if (F.isNullOrEmpty(attributes))
		{
			return null;
		}
				
		// Formatting and HTML parsing run once per attribute list; later binds of recycled rows
		// reuse the result.
		CharSequence formatted = formattedAttributesCache.get(attributes);
		if (formatted == null)
		{
			formatted = formatAttributes(context, attributes);
			formattedAttributesCache.put(attributes, formatted);
		}

		return formatted;
	}

	/**
	 * Grouping key for attributes; equals and hashCode cover all three fields, so the same Nr with
	 * a different description or highlight flag forms a separate group.
	 */
	static class Header
	{
		String Id;
		String Text;
		boolean ImsHighlight;

		Header(String id, String text, boolean imsHighlight)
		{
			Id = id;
			Text = text;
			ImsHighlight = imsHighlight;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (!(o instanceof Header)) return false;
			Header header = (Header)o;
			if (ImsHighlight != header.ImsHighlight) return false;
			if (Id != null ? !Id.equals(header.Id) : header.Id != null) return false;
			return Text != null ? Text.equals(header.Text) : header.Text == null;
		}

		@Override
		public int hashCode()
		{
			int result = Id != null ? Id.hashCode() : 0;
			result = 31 * result + (Text != null ? Text.hashCode() : 0);
			result = 31 * result + (ImsHighlight ? 1 : 0);
			return result;
		}
	}

	/**
	 * One display text of an attribute together with its IMS state, which selects the icon and
	 * strike-through.
	 */
	static class Value
	{
		String Text;
		EImsModState_V1 State;

		Value(String text, EImsModState_V1 state)
		{
			Text = text;
			State = state;
		}
	}
	
	/**
	 * Groups attributes by Header and turns each into a Value, then builds one HTML string. The
	 * groups appear in the key order of the returned map, since no sort is applied. Each group
	 * becomes an optional strong tag around a span holding "Header: " and italic values joined by
	 * ", ", and groups are separated by "; ".
	 */
	public static CharSequence formatAttributes(Context ctx, List<ArticleAttribute> attrs)
	{
		if (attrs == null)
			return null;

		Map<Header, List<Value>> groups = Utils.groupTranslateListNotNull(attrs, new F.Function<ArticleAttribute, Header>()
		{
			public Header perform(ArticleAttribute arg)
			{
				return new Header(arg.Nr, arg.ShortDescription, arg.ImsHighlight);
			}
		}, new F.Function<ArticleAttribute, Value>()
			{
				public Value perform(ArticleAttribute arg)
				{
					// Example: Value "12" with Unit "V" gives "12 V"; a null Value with an empty
					// Unit gives a blank text, which returns null instead of a Value.
					String text = F.defaultIfNull(arg.Value, "");
					if (!TextUtils.isEmpty(arg.Unit))
					{
						text += " " + arg.Unit;
					}

					if (TextUtils.isEmpty(text.trim()))
					{
						return null;
					}

					return new Value(text.trim(), arg.ImsModState);
				}
			}, false);

		List<Header> sortedHeaders = new ArrayList<>(groups.keySet());

		StringBuilder builder = new StringBuilder();
		{
			for (int i = 0, hsz = sortedHeaders.size(); i < hsz; ++i)
			{
				Header header = sortedHeaders.get(i);
				List<Value> values = groups.get(header);

				int valueCount = values != null ? values.size() : 0;
				// With exactly one value, its icon goes before the header and a Removed state
				// strikes the header text too. With several values, each value gets its own icon
				// in front of it.
				boolean showImgItem = valueCount == 1;

				boolean forWholeItem = false;
				if (showImgItem)
				{
					Value value = values.get(0);

					// Example: header "Voltage" with one Removed value "12 V" yields the icon,
					// then "<span><strike>Voltage: </strike><strike><i>12 V</i></strike></span>".
					forWholeItem = value.State == EImsModState_V1.Removed;

					appendImg(builder, value.State);
				}

				if (header.ImsHighlight)
				{
					builder.append("<strong>");
				}
				builder.append("<span>");

				if (forWholeItem)
				{
					builder.append("<strike>");
				}

				if (!TextUtils.isEmpty(header.Text))
				{
					builder.append(header.Text);

					// The colon is only written when values follow, so a header without values
					// shows its text alone.
					if (valueCount > 0)
					{
						builder.append(": ");
					}
				}

				if (forWholeItem)
				{
					builder.append("</strike>");
				}

				for (int j = 0; j < valueCount; ++j)
				{
					Value value = values.get(j);

					if (valueCount > 1)
					{
						appendImg(builder, value.State);
					}

					forWholeItem = value.State == EImsModState_V1.Removed;
					if (forWholeItem)
					{
						builder.append("<strike>");
					}

					builder.append("<i>");
					builder.append(value.Text);
					builder.append("</i>");

					if (forWholeItem)
					{
						builder.append("</strike>");
					}

					boolean notLast = (j + 1) != (valueCount);

					if (notLast)
					{
						builder.append(", ");
					}
				}

				builder.append("</span>");

				if (header.ImsHighlight)
				{
					builder.append("</strong>");
				}

				// The separator goes between groups, never after the last one.
				boolean notLast = (i + 1) != hsz;
				if (notLast)
				{
					builder.append("; ");
				}
			}
		}

		return HTML.getFormattedHTML(ctx, builder.toString());
	}

	/**
	 * States whose ImageResId is 0 add nothing; otherwise the img src carries the drawable
	 * resource id as decimal text.
	 */
	private static void appendImg(StringBuilder builder, EImsModState_V1 state)
	{
		boolean isImsVisible = state.ImageResId != 0;
		if (isImsVisible)
		{
			builder.append("<img src='").append(state.ImageResId).append("'/>");				
		}
	}

	/**
	 * Blocked is checked after AddedByWholesaler, so when both are set the blocked text and
	 * removed icon win. With neither flag, the text is null, imageId stays 0 and the whole block
	 * is hidden at the end. The wholesaler logo is loaded in every case.
	 */
	private static void setAdditionalInfo(View additionalInfo, ArticleOptions options, String wholesalerImageUrl)
	{
		TextView text;
		ImageView image;

		int textId = 0;
		int imageId = 0;

		if (options != null)
		{
			if (options.AddedByWholesaler)
			{
				textId = R.string.textAddedByWholesaler;
				imageId = R.drawable.ims_added;
			}
			if (options.Blocked)
			{
				textId = R.string.textBlockedByWholesaler;
				imageId = R.drawable.ims_removed;
			}
		}

		String info = textId != 0 ? additionalInfo.getContext().getString(textId) : null;

		text = Utils.ViewHolder.get(additionalInfo, R.id.imsText);
		text.setText(info);

		image = Utils.ViewHolder.get(additionalInfo, R.id.imsImage);
		image.setImageResource(imageId);

		image = Utils.ViewHolder.get(additionalInfo, R.id.imsWholesalerImage);
		ImageLoader.load(wholesalerImageUrl, image, R.drawable.not_found);

		// multi-line text fills the remaining width, single-line text wraps its content
		Utils.layout(text, text, new F.Action2<View, TextView>()
		{
			public void perform(View root, TextView text)
			{
				Layout layout = text.getLayout();
				if (layout != null)
				{
					// A null layout means the text has not been measured yet, and the layout
					// parameters are left unchanged.
					boolean gt1 = layout.getLineCount() > 1;

					LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) text.getLayoutParams();
					linParams.width = gt1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
					linParams.weight = gt1 ? 1 : 0;
					text.setLayoutParams(linParams);
				}
			}
		});

		F.setViewVisibility(additionalInfo, textId != 0);
	}

	/**
	 * Clears earlier children, then inflates one fresh view per entry from both lists, general
	 * entries first and VKN entries after them, using the adapter with no convertView. The layout
	 * is hidden when nothing was added.
	 */
	private static void setHArticleInformation(ViewGroup layout, List<HArtInfo_V1> hArtInfos, List<HArtInfo_V1> hArtVknInfos)
	{
		if (layout.getChildCount() > 0)
		{
			layout.removeAllViews();
		}
		
		int count = F.count(hArtInfos) + F.count(hArtVknInfos);

		if (count > 0)
		{
			List<HArtInfo_V1> items = new ArrayList<>(count);
			F.addAll(hArtInfos, items);
			F.addAll(hArtVknInfos, items);

			if (F.count(items) > 0)
			{
				HArticleInformationAdapter adapter = new HArticleInformationAdapter(layout.getContext(), items);
				for (int i = 0, sz = adapter.getCount(); i < sz; ++i)
				{
					layout.addView(adapter.getView(i, null, layout));
				}
			}
		}

		F.setViewVisibility(layout, layout.getChildCount() > 0);
	}

	/**
	 * The marker shows the wholesaler logo only for articles with at least one VKN information
	 * entry.
	 */
	private void setImsVknMarker(View convertView, Article article)
	{
		ImageView imsVknLinkMarker = Utils.ViewHolder.get(convertView, R.id.imsVknLinkMarker);

		int count = F.count(article.HArtVknInformationen);
		if (count > 0)
		{
			imsVknLinkMarker.setVisibility(View.VISIBLE);
			ImageLoader.load(wholesalerLogoUrl.get(), imsVknLinkMarker, R.drawable.not_found);
		}
		else
		{
			imsVknLinkMarker.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty or null thumb path sets the placeholder directly, so the loader is not called.
	 */
	private void loadImage(Article entry, ImageView imageView)
	{
		if (!TextUtils.isEmpty(entry.Thumb))
		{
			imgLoader.loadImage(entry.Thumb, imageView);
		}
		else
		{
			imageView.setImageResource(R.drawable.not_found);
		}	
	}

	/**
	 * Compares list identity only: passing the same instance with changed contents keeps the
	 * cached attribute texts. Group keys are rebuilt before the base adapter stores the list.
	 */
	@Override
	public void setItems(List<Article> list, boolean notify)
	{
		if (list != getItems())
		{
			formattedAttributesCache.clear();
		}

		prepareData(list);
		super.setItems(list, notify);
	}

	/**
	 * Counts runs of GenBez so that each consecutive run gets its own key. Example: GenBez A, A,
	 * B, A gives A_1, A_1, B_1, A_2, so the final A starts a new section instead of joining the
	 * first one.
	 */
	private void prepareData(List<Article> entries)
	{
		// Covers the case where this runs before the field initializer further down has assigned
		// groupKeys, as happens for any call made during the superclass constructor.
		if (groupKeys == null)
		{
			groupKeys = new LinkedHashMap<>();
		}
		groupKeys.clear();

		if (entries != null)
		{
			Map<String, Integer> counts = new LinkedHashMap<>();
			String prev = null;

			for (Article entry : entries)
			{
				String current = entry.GenBez;
				int cnt = F.defaultIfNull(counts.get(current), 0);

				if (!Utils.nullSafeEquals(current, prev))
				{
					cnt += 1;
					counts.put(current, cnt);
				}

				String key = current + "_" + cnt;
				prev = entry.GenBez;
				groupKeys.put(entry, key);
			}
		}
	}
	
	/**
	 * Article to section key, filled by prepareData and read by getGroupKey.
	 */
	private Map<Article, String> groupKeys = new LinkedHashMap<>();	
	
    /**
     * Attached to the in-row header of every newly inflated row in getViewItem.
     */
    private View.OnTouchListener headerTouchListener = new View.OnTouchListener()
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// consume all touch events on the header
			return true;
		}
    };	
}
