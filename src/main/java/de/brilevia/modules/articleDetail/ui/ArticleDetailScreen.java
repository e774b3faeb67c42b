/*
 * Shows one article's details as a single RecyclerView list built from many small item types.
 * refresh loads an ArticleDetail once through the ArticleDetailModule loader into State.Data.
 * getItems then flattens it into sections in a fixed order: wholesaler state, header, IMS flags,
 * additional-information links, info texts, grouped attributes, actions and PDFs. Sections are
 * split by label rows and dividers. Clicks come back to this screen, which opens browsers, other
 * modules, article lists or a PDF download, each given a TMA_State built from State.Param. State
 * converts to and from a Bundle, and the Fragment, DialogFragment and Activity hosts all build the
 * screen from the bundle made by getWrapperBundle.
 */
package de.brilevia.modules.articleDetail.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.adapter.generic.TecCat_RecyclerViewAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.articleDetail.ModuleParam;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleDetailAction;
import de.brilevia.modules.articleDetail.ui.adapter.ImsArticleDetailAction;
import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.modules.repairTimes.RepairTimesModule;
import de.brilevia.modules.vehicleSelectionModule.VehicleSelectionModule;
import de.brilevia.object.Article;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.object.common.hArtInfo.HArtInfo_V1;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.task.PdfSaverAsync;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.HTML;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.SingleDialog;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.GalleryActivity;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.ParentArticleListController;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Controller for the article detail list; state.Param holds the request and state.Data the loaded
 * detail, which stays null until the first load completes.
 */
public class ArticleDetailScreen extends AndroidAwareController<ArticleDetailScreen.State>
{
	/**
	 * Created in init and used by showData and onDestroy, so it is never replaced while the screen
	 * lives.
	 */
	Adapter adapter;

	/**
	 * Only builds the empty list; no data is requested until refresh is called, which the
	 * DialogFragment does in onViewCreated.
	 */
	public ArticleDetailScreen(AppContext appContext, ViewGroup container, Bundle savedState, AndroidAware aware)
	{
		super(appContext, container, savedState, ArticleDetailScreen.State.class, aware);
		init();
	}

	/**
	 * The RecyclerView is looked up after wrapping, so R.id.recyclerView must come from the
	 * article_detail_recycler layout.
	 */
	void init()
	{
		ViewDataLoader.wrapContainer(R.layout.article_detail_recycler, container);

		RecyclerView list = container.findViewById(R.id.recyclerView);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new Adapter(getContext());
		list.setAdapter(adapter);

		initEventListeners();
	}

	/**
	 * Only link, action and PDF rows react here; attribute rows expand inside Adapter.onItemClick,
	 * and labels, dividers, header and IMS rows do nothing.
	 */
	void initEventListeners()
	{
		adapter.setOnItemClickListener(new TecCat_RecyclerViewAdapter.OnItemClickListener<Item>()
		{
			@Override
			public void onItemClick(View v, int position, Item item)
			{
				if (item instanceof AdditionalInformationItem)
					openUrl(((AdditionalInformationItem) item).url);
				else if (item instanceof ActionItem)
					showActions((ActionItem) item);
				else if (item instanceof PdfItem)
					downloadPdf((PdfItem) item);
			}
		});
	}

	/**
	 * Loads at most once per State: when Data was restored from a bundle or loaded earlier, the
	 * list is just rebuilt from it.
	 */
	@Override
	public void refresh()
	{
		if (state.Data != null)
		{
			showData();
			return;
		}

		getUIDataLoader(appContext.getModule(ArticleDetailModule.class).getDataLoader(state.Param)).load(null, new LoaderCallback<ArticleDetail>()
		{
			@Override
			public void perform(F.AsyncResult<ArticleDetail> result)
			{
				// The exception is reported first, and Data is still assigned even when the load
				// failed. On a null result getArticle falls back to Param.article, so the list
				// still shows the header and whatever the param article carries.
				appContext.onException(result.Exception, getContext());
				state.Data = result.Data;
				showData();
			}
		});
	}

	/**
	 * Rebuilds the whole item list from state on every call; it is also posted again after ERP
	 * data arrives so the ERP action can appear.
	 */
	void showData()
	{
		adapter.setItems(getItems(), true);
	}

	/**
	 * Returns null when neither loaded data nor the param carries an article. Otherwise it appends
	 * sections in display order, and each add method inserts its own leading label only when it
	 * added rows.
	 */
	List<Item> getItems()
	{
		Article article = getArticle();
		if (article == null)
			return null;

		// The wholesaler banner comes first and only when the article's Options mark it as
		// modified by the wholesaler.
		List<Item> items = new ArrayList<>();

		// ims state
		if (article.Options != null && article.Options.ModifiedByWholesaler)
			items.add(new ImsStateItem(appContext.getConfig().getUserConfig().getDealerIconUrl()));

		// A blank label acts as a spacer above the header.
		items.add(new LabelItem(""));

		// header
		items.add(new HeaderItem(article));

		// ims additional
		addAdditionalItem(items, article);


		// additional information
		addAdditionalInformation(items, article);

		// article information
		addInformation(items, article);

		// attributes
		addAttributes(items, article);

		// actions
		addAction(items);

		// pdf
		addPdf(items);

		return items;
	}

	/**
	 * Remembers the list size, adds at most one IMS row, and inserts a blank label at the
	 * remembered index only when that row was added. Example: with 3 items and AddedByWholesaler
	 * true, the row lands at index 3 and the label is inserted at 3, pushing the row to 4.
	 */
	void addAdditionalItem(List<Item> items, Article article)
	{
		int position = items.size();
		ImsAdditionalItem additionalItem = new ImsAdditionalItem();
		ArticleOptions options = (article != null) ? article.Options : null;
		if (options != null)
		{
			additionalItem.imsAdded = options.AddedByWholesaler;
			additionalItem.imsBlocked = options.Blocked;
		}

		if (additionalItem.imsAdded || additionalItem.imsBlocked)
		{
			items.add(additionalItem);
		}

		// add label
		if (items.size() != position)
			items.add(position, new LabelItem(""));

	}

	/**
	 * Each inner call gives its group a blank label, and this method then puts a titled label in
	 * front of both groups. Example: two HArtInformationen entries and no Vkn entries give title,
	 * blank, info, divider, info.
	 */
	void addAdditionalInformation(List<Item> items, Article article)
	{
		int position = items.size();

		addAdditionalInformation(items, article.HArtInformationen);
		addAdditionalInformation(items, article.HArtVknInformationen);

		if (items.size() - position > 0)
			items.add(position, new LabelItem(getContext().getString(R.string.textAdditionalInformation)));
	}

	/**
	 * Dividers go only between entries: the check count < size - 1 skips the last one. An entry
	 * keeps a URL only if F.isValidUrl accepts its InfoText; otherwise the url is null, the row is
	 * not underlined and a click does nothing.
	 */
	void addAdditionalInformation(List<Item> items, List<HArtInfo_V1> infos)
	{
		int position = items.size();

		if (infos != null)
		{
			int count = 0;
			for (HArtInfo_V1 info : infos)
			{
				items.add(new AdditionalInformationItem(info.InfoBez, F.isValidUrl(info.InfoText) ? info.InfoText : null));

				if (count < infos.size() - 1)
				{
					items.add(new DividerItem());
					count++;
				}
			}
		}

		if (items.size() != position)
			items.add(position, new LabelItem(""));
	}

	/**
	 * Article infos and vehicle infos form two separate groups, each with only a blank label and
	 * no title.
	 */
	void addInformation(List<Item> items, Article article)
	{
		addInformation(items, article.Infos);
		addInformation(items, article.VehicleInfos);
	}

	/**
	 * Same divider rule as the other sections: with three infos, dividers follow the first and
	 * second only. Nothing is added for a null or empty list.
	 */
	void addInformation(List<Item> items, List<ArticleInfo> infos)
	{
		int position = items.size();

		if (infos != null)
		{
			int count = 0;
			for (ArticleInfo articleInfo : infos)
			{
				items.add(new InfoItem(articleInfo.Text));

				if (count < infos.size() - 1)
				{
					items.add(new DividerItem());
					count++;
				}
			}
		}

		if (items.size() != position)
		{
			items.add(position, new LabelItem(""));
		}
	}

	/**
	 * Article and vehicle attributes become separate sections, each titled with its own string
	 * resource.
	 */
	void addAttributes(List<Item> items, Article article)
	{
		addAttributes(items, article.Attributes, R.string.textArticleInfo);
		addAttributes(items, article.VehicleAttributes, R.string.textVehicleInfo);
	}

	/**
	 * Attributes sharing Nr, Description, ImsHighlight and Unit are merged into one row whose
	 * values formatValues joins with line breaks. key.get(1) is the description, get(2) the
	 * highlight flag and get(3) the unit, matching the key's construction order.
	 */
	void addAttributes(List<Item> items, List<ArticleAttribute> attributes, int titleResId)
	{
		int position = items.size();

		Map<ArrayKey, List<ArticleAttribute>> map = F.groupList(attributes, new F.Function<ArticleAttribute, ArrayKey>()
		{
			@Override
			public ArrayKey perform(ArticleAttribute item)
			{
				return new ArrayKey(item.Nr, item.Description, item.ImsHighlight, item.Unit);
			}
		});

		// A null map adds no rows, so no title label is inserted either.
		if (map != null)
		{
			int count = 0;
			for (ArrayKey key : map.keySet())
			{
				items.add(new AttributeItem((String) key.get(1), formatValues(map.get(key), (Boolean) key.get(2)), (String) key.get(3)));

				if (count < map.size() - 1)
				{
					items.add(new DividerItem());
					count++;
				}
			}
		}

		if (items.size() - position > 0)
			items.add(position, new LabelItem(getContext().getString(titleResId)));
	}

	/**
	 * The ERP entry depends only on the param article's ERP data having an Item, so it can appear
	 * even when showActions is false or the detail failed to load. All other entries need
	 * showActions and loaded data.
	 */
	private void addAction(List<Item> items)
	{
		int position = items.size();
		ArticleDetail detail = state.Data;
		List<ImsArticleDetailAction> actions = new ArrayList<>();
		ErpData erpData = state.getErpData();

		if (erpData != null && erpData.Item != null)
			actions.add(new ImsArticleDetailAction(ArticleDetailAction.ERPInfo, false));

		if (state.Param.showActions && detail != null)
		{
			if (!F.isNullOrEmpty(detail.PartsList))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.PartList, false));

			if (!F.isNullOrEmpty(detail.AccessoriesList))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.AccessoryList, false));

			if (!F.isNullOrEmpty(detail.Cars))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.Vehicles, false));

			if (!F.isNullOrEmpty(detail.Bikes))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.Bikes, false));

			// For the reference lists, the action carries a flag that is true when any reference
			// has an IMS state other than NotModified; the row uses it to show a marker.
			if (!F.isNullOrEmpty(detail.UtilityNumbers))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.UtilityNumber, isModifiedByIms(detail.UtilityNumbers)));

			if (!F.isNullOrEmpty(detail.OEArticles))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.ReferenceNumber, isModifiedByIms(detail.OEArticles)));

			if (!F.isNullOrEmpty(detail.EanNumbers))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.EanNumber, isModifiedByIms(detail.EanNumbers)));

			if (!F.isNullOrEmpty(detail.AlternativeArticles))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.ReplacedParts, isModifiedByIms(detail.AlternativeArticles)));

			if (!F.isNullOrEmpty(detail.AlternativeNumbers))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.AlternativeNumbers, isModifiedByIms(detail.AlternativeNumbers)));

			if (detail.HasAWData)
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.RepairTimes, false));

			if (!F.isNullOrEmpty(detail.ParentArticles))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.ParentArticles, false));

			// Replacement articles need the auto-partner right and a non-empty query from KArtNr
			// or EArtNr of the loaded article.
			if (appContext.getRights().isAutoPartner() && !F.isNullOrEmpty(state.getReplacementArticlesQuery()))
				actions.add(new ImsArticleDetailAction(ArticleDetailAction.ReplacementArticles, false));
		}

		// One row per action with dividers between them; the blank label is inserted in front only
		// when at least one action was added.
		int count = 0;
		for (ImsArticleDetailAction item : actions)
		{
			items.add(new ActionItem(item));

			if (count < actions.size() - 1)
			{
				items.add(new DividerItem());
				count++;
			}
		}

		if (items.size() - position > 0)
			items.add(position, new LabelItem(""));
	}

	/**
	 * PDF rows come only from loaded data; before loading, or when PDFs is null, the section and
	 * its title are left out.
	 */
	void addPdf(List<Item> items)
	{
		int position = items.size();
		if (state.Data != null)
		{
			List<RemoteFile> files = state.Data.PDFs;
			if (files != null)
			{
				int count = 0;
				for (RemoteFile pdf : files)
				{
					items.add(new PdfItem(pdf));

					if (count < files.size() - 1)
					{
						items.add(new DividerItem());
						count++;
					}
				}
			}
		}

		if (items.size() - position > 0)
			items.add(position, new LabelItem(getContext().getString(R.string.textPdfs)));
	}

	/**
	 * Maps each action row to its screen; every ArticleDetailAction added in addAction has a case
	 * here.
	 */
	void showActions(ActionItem item)
	{
		switch (item.imsAction.articleDetailAction)
		{
			case Bikes:
				showVehiclesModule(ECatalogType.Motorcycle);
				break;
			case EanNumber:
				showEanNumbers();
				break;
			case ERPInfo:
				showErpInfo();
				break;
			case ParentArticles:
				showParentArticles();
				break;
			case Vehicles:
				// Vehicles falls back to Pkw when the catalog type is null or Motorcycle, so from
				// a motorcycle catalog this action shows cars while Bikes shows motorcycles.
				showVehiclesModule(F.defaultIfNull(getCatType(state.Param.catalogType), ECatalogType.Pkw));
				break;
			case AccessoryList:
				showAccessoryList();
				break;
			case AlternativeNumbers:
				showAlternativeNumbers();
				break;
			case PartList:
				showPartList();
				break;
			case ReferenceNumber:
				showReferenceNumber();
				break;
			case RepairTimes:
				showRepairTimes();
				break;
			case ReplacedParts:
				showReplacedNumbers();
				break;
			case UtilityNumber:
				showUtilityNumbers();
				break;
			case ReplacementArticles:
				showReplacementArticles();
				break;
		}
	}

	/**
	 * Logs the ERP form call with the param's ERP data, then opens the ERP information activity
	 * for the current article.
	 */
	void showErpInfo()
	{
		Article article = getArticle();

		appContext.getEvents().articleErpInfoFormCall(state.Param.tmaState.addArticle(article, state.getErpData()));

		ErpInformation.Activity.start(getContext(), article, 1, state.Param.tmaState.addArticle(article));
	}

	/**
	 * Relies on state.Data being loaded, which holds because the action is only added when
	 * PartsList is non-empty. The title reads "<article title> - <parts list label>".
	 */
	void showPartList()
	{
		Article article = getArticle();

		appContext.getEvents().articleDetailsPartsListFormCall(state.Param.tmaState.addArticle(article));
		String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textStueckliste));

		openPreloadedArticleList(state.Data.PartsList, state.Param.tmaState.addModule(TecCatModule.PartList, article), title);
	}

	/**
	 * Same flow as showPartList, but for the accessories list under the AccessoryList module.
	 */
	void showAccessoryList()
	{
		Article article = getArticle();
		appContext.getEvents().articleDetailsAccessoryFormCall(state.Param.tmaState.addArticle(article));
		String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textAccessoryList));

		openPreloadedArticleList(state.Data.AccessoriesList,
		                         state.Param.tmaState.addModule(TecCatModule.AccessoryList, article),
		                         title);
	}

	/**
	 * Passes the Bikes list for Motorcycle and the Cars list for any other type, plus the article
	 * numbers, to the vehicle selection module.
	 */
	void showVehiclesModule(ECatalogType type)
	{
		Article article = getArticle();

		Object wrapper = VehicleSelectionModule.getArgs(type,
		                                                (type == ECatalogType.Motorcycle) ? state.Data.Bikes : state.Data.Cars,
		                                                article,
		                                                state.Data.IsPartList,
		                                                article.KArtNr,
		                                                article.EArtNr);

		appContext.getModule(VehicleSelectionModule.class).start(appContext, getContext(), wrapper);
	}

	/**
	 * Each reference screen gets a new TMA_State naming its own module, together with the catalog
	 * type, article and ERP data, rather than reusing Param.tmaState.
	 */
	void showUtilityNumbers()
	{
		TMA_State newState = new TMA_State(TecCatModule.UtilityNumberList, state.Param.catalogType, getArticle(), state.getErpData());
		ArticleReferenceScreen.start(getContext(), getString(R.string.textGebrauchsnummern), state.Data.UtilityNumbers, ArticleDirectSearchDomain.Utility_Numbers, newState);
	}

	void showReferenceNumber()
	{
		TMA_State newState = new TMA_State(TecCatModule.ReferenceNumberList, state.Param.catalogType, getArticle(), state.getErpData());
		ArticleReferenceScreen.start(getContext(), getString(R.string.override_textReferenznummern), state.Data.OEArticles, ArticleDirectSearchDomain.OE_Numbers, newState);
	}

	void showEanNumbers()
	{
		TMA_State newState = new TMA_State(TecCatModule.EanNumberList, state.Param.catalogType, getArticle(), state.getErpData());
		ArticleReferenceScreen.start(getContext(), getString(R.string.textEAN), state.Data.EanNumbers, ArticleDirectSearchDomain.Ean_Numbers, newState);
	}

	void showReplacedNumbers()
	{
		TMA_State newState = new TMA_State(TecCatModule.ReplacementNumberList, state.Param.catalogType, getArticle(), state.getErpData());
		ArticleReferenceScreen.start(getContext(), getString(R.string.textReplacementParts), state.Data.AlternativeArticles, ArticleDirectSearchDomain.Replacement_Numbers, newState);
	}

	void showAlternativeNumbers()
	{
		TMA_State newState = new TMA_State(TecCatModule.AlternativeNumberList, state.Param.catalogType, getArticle(), state.getErpData());
		ArticleReferenceScreen.start(getContext(), getString(R.string.textAlternativeNumbers), state.Data.AlternativeNumbers, ArticleDirectSearchDomain.Replacement_Numbers, newState);
	}

	void showRepairTimes()
	{
		Article article = getArticle();

		appContext.getEvents().articleDetailsRepairTimesFormCall(state.Param.tmaState.addArticle(article));

		Object args = RepairTimesModule.getArgs(
			state.Param.catalogType,
			state.Param.kTypNr,
			article,
			getArticleTitle(article),
			state.Param.tmaState.addArticle(article));

		RepairTimesModule.get(appContext).start(appContext, getContext(), args);
	}

	/**
	 * Opens CatalogActivity with a parent-article list built from the loaded ParentArticles,
	 * reusing the current TMA state and its type.
	 */
	void showParentArticles()
	{
		Article article = getArticle();

		Intent intent = new Intent(getContext(), CatalogActivity.class);
		String title = String.format("%s - %s", getArticleTitle(article), getContext().getString(R.string.textParentArticleList));
		intent.putExtras(ParentArticleListController.createFragmentWrapperBundle(appContext,
		                                                                         title,
		                                                                         state.Param.catalogType,
		                                                                         state.Data.ParentArticles,
		                                                                         state.Param.tmaState.type,
		                                                                         state.Param.tmaState));
		getContext().startActivity(intent);
	}

	/**
	 * Searches dealer part and utility numbers for the article's KArtNr, or EArtNr when that is
	 * empty. It passes a copy of the TMA state instead of the shared instance.
	 */
	void showReplacementArticles()
	{
		openArticleSearch(state.getReplacementArticlesQuery(),
		                  getContext().getString(R.string.override_textShowAlternatives),
		                  ArticleDirectSearchDomain.DealerPartNumbers_UtilityNumbers,
		                  state.Param.tmaState.copy());
	}

	/**
	 * The parameter state shadows the field: the catalog type comes from this.state.Param, while
	 * the type and TMA state come from the argument.
	 */
	void openPreloadedArticleList(List<Article> articles, TMA_State state, String title)
	{
		Intent intent = new Intent(getContext(), CatalogActivity.class);
		intent.putExtras(ArticleListController.createFragmentWrapperBundle(appContext,
		                                                                   title,
		                                                                   this.state.Param.catalogType,
		                                                                   articles,
		                                                                   state.type,
		                                                                   state));
		getContext().startActivity(intent);
	}

	/**
	 * Unlike openPreloadedArticleList, the catalog type is taken from the passed TMA state, not
	 * from Param.
	 */
	void openArticleSearch(String search, String title, ArticleDirectSearchDomain type, TMA_State state)
	{
		Intent intent = new Intent(getContext(), CatalogActivity.class);
		intent.putExtras(ArticleDirectSearchController.createFragmentWrapperBundle(appContext,
		                                                                           title,
		                                                                           state.catalogType,
		                                                                           search,
		                                                                           state.type,
		                                                                           type,
		                                                                           state));

		getContext().startActivity(intent);
	}

	/**
	 * Logs the PDF call, shows an indeterminate cancellable progress dialog and downloads
	 * item.remoteFile.Url in the background. The dialog closes on success and on error.
	 */
	void downloadPdf(PdfItem item)
	{
		Article article = getArticle();
		appContext.getEvents().articlePdfCall(state.Param.tmaState.addArticle(article));

		final ProgressDialog dialog = new ProgressDialog(getContext());
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		// The message is set after show because the ProgressDialog's message view exists only once
		// the dialog's content has been created.
		dialog.show();

		((TextView) dialog.findViewById(android.R.id.message)).setText(getContext().getText(R.string.textLoading));

		PdfSaverAsync saver = new PdfSaverAsync(getContext());
		saver.setCallback(new PdfSaverAsync.PdfCallback()
		{
			@Override
			public void onResponse()
			{
				// Closes the dialog only if it is still showing, since the user may have cancelled
				// it, and prints any exception from dismiss instead of letting it escape the
				// callback.
				if (dialog.isShowing())
					try
					{
						dialog.dismiss();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
			}

			@Override
			public void onError(int errorcode)
			{
				// The error code is wrapped in a WebServiceException for the shared handler, then
				// onResponse closes the dialog.
				appContext.onException(new WebServiceException("Error", errorcode), getContext());
				onResponse();
			}
		});
		saver.execute(item.remoteFile.Url);
	}

	/**
	 * A null url (an entry whose text was not a valid URL) is ignored. EXTRA_APPLICATION_ID lets
	 * the browser reuse the window tied to this package, and a missing browser only prints the
	 * stack trace.
	 */
	void openUrl(String url)
	{
		if (url != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
			try
			{
				getContext().startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null and Motorcycle both map to null so that the caller's default applies.
	 */
	private ECatalogType getCatType(ECatalogType catType)
	{
		if (catType == null || catType == ECatalogType.Motorcycle)
		{
			return null;
		}
		else
		{
			return catType;
		}
	}

	/**
	 * Builds one HTML line per attribute: an img tag when the IMS state has an image resource,
	 * strong when the group is IMS-highlighted, and strike for removed values. Example: values
	 * "12" and "14", not highlighted and without images, give
	 * "<span>12</span><br><span>14</span>". An empty or null list returns null.
	 */
	CharSequence formatValues(List<ArticleAttribute> attributes, boolean isImsUpdated)
	{
		if (!F.isNullOrEmpty(attributes))
		{
			StringBuilder text = new StringBuilder();
			int count = 0;
			for (ArticleAttribute attribute : attributes)
			{
				int stateRes = attribute.ImsModState.ImageResId;

				if (stateRes != 0)
				{
					text.append("<img src='").append(stateRes).append("'/>");
				}

				boolean removed = (attribute.ImsModState == EImsModState_V1.Removed);

				if (isImsUpdated)
					text.append("<strong>");

				text.append("<span>");

				if (removed)
					text.append("<strike>");

				if (!TextUtils.isEmpty(attribute.Value))
					text.append(attribute.Value);

				if (removed)
					text.append("</strike>");

				text.append("</span>");

				if (isImsUpdated)
					text.append("</strong>");


				// The count is compared after incrementing so that a br goes between values but
				// never after the last one.
				count++;
				if (count != attributes.size())
					text.append("<br>");
			}

			return HTML.getFormattedHTML(getContext(), text.toString());
		}

		return null;
	}

	/**
	 * Stops at the first reference whose state is not NotModified; an empty list returns false.
	 */
	private boolean isModifiedByIms(List<ArticleReference> references)
	{
		for (ArticleReference item : references)
		{
			if (item.ImsState != EImsModState_V1.NotModified)
				return true;
		}

		return false;
	}


	/**
	 * Prefers the article from the loaded detail and falls back to the one passed in Param.
	 */
	Article getArticle()
	{
		return ((state.Data != null) && (state.Data.Article != null)) ? state.Data.Article : state.Param.article;
	}

	/**
	 * Cancels any pending load bound to the container, then lets the adapter destroy the header
	 * controller.
	 */
	@Override
	protected void onDestroy()
	{
		ViewDataLoader.cancel(container);
		adapter.onDestroy();
	}

	/**
	 * Only Param is set, so a screen built from this bundle has no Data and loads on its first
	 * refresh.
	 */
	public static Bundle getWrapperBundle(ModuleParam param)
	{
		State state = new State();
		state.Param = param;
		return Controller.toBundle(state, ArticleDetailScreen.class);
	}

	/**
	 * With KArtNr set the title is EArtNr plus ArtBez, e.g. "A1 Filter", or EArtNr alone. Without
	 * KArtNr it is ArtBez, or EArtNr when ArtBez is null. Callers must pass a non-null article.
	 */
	static String getArticleTitle(Article article)
	{
		String title = "";
		if (article.KArtNr != null)
		{
			if (article.ArtBez != null)
				title = String.format("%s %s", article.EArtNr, article.ArtBez);
			else
				title = article.EArtNr;
		}
		else
		{
			if (article.ArtBez != null)
				title = article.ArtBez;
			else
				title = article.EArtNr;
		}

		return title;
	}

	/**
	 * Embedded host; a saved state bundle takes precedence over the fragment arguments.
	 */
	public static class Fragment extends ControllerFragment<ArticleDetailScreen>
	{

		@Override
		protected ArticleDetailScreen createController(AppContext ctx, ViewGroup container, Bundle savedState)
		{
			return new ArticleDetailScreen(ctx, container, F.defaultIfNull(savedState, getArguments()), getAndroidAware());
		}

		/**
		 * Uses the article's GenBez as the title, so param.article must be set.
		 */
		public static void start(Context context, ModuleParam param)
		{
			Bundle bundle = getWrapperBundle(param);
			bundle.putString("title", param.article.GenBez);

			start(context, bundle);
		}

		/**
		 * Tags the bundle with this fragment class and opens the standalone activity when
		 * BaseFragment.startNewFragment reports that it did not start the fragment.
		 */
		public static void start(Context context, Bundle args)
		{
			args.putString("fragmentClassKey", Fragment.class.getName());
			if (!BaseFragment.startNewFragment(context, args))
				ArticleDetailActivity.start(context, args);
		}
	}


	/**
	 * Dialog host; unlike the other hosts it calls refresh itself once its view exists.
	 */
	public static class DialogFragment extends ControllerFragmentDialog<ArticleDetailScreen>
	{

		static DialogFragment newInstance(ModuleParam param)
		{
			Bundle bundle = getWrapperBundle(param);
			bundle.putString("title", param.article.GenBez);

			return newInstance(bundle);
		}

		static DialogFragment newInstance(Bundle args)
		{
			DialogFragment fragment = new DialogFragment();
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		protected ArticleDetailScreen createController(AppContext ctx, ViewGroup container, Bundle savedState)
		{
			return new ArticleDetailScreen(ctx, container, F.defaultIfNull(savedState, getArguments()), getAndroidAware());
		}

		@Override
		public void onViewCreated(View view, Bundle savedState)
		{
			super.onViewCreated(view, savedState);
			controller.refresh();
		}

		public static void show(FragmentManager fm, ModuleParam param)
		{
			newInstance(param).show(fm, DialogFragment.class.getName());
		}

		public static void show(FragmentManager fm, Bundle bundle)
		{
			newInstance(bundle).show(fm, DialogFragment.class.getName());
		}
	}

	/**
	 * Activity host that takes its bundle from the saved state or the launching intent through
	 * getBundle.
	 */
	public static class ArticleDetailActivity extends ControllerActivity<ArticleDetailScreen>
	{

		@Override
		protected ArticleDetailScreen createController(AppContext appContext, ViewGroup container, Bundle savedState)
		{
			return new ArticleDetailScreen(appContext, container, getBundle(savedState, getIntent()), getAndroidAware());
		}

		public static void start(Context context, ModuleParam param)
		{
			start(context, getWrapperBundle(param));
		}

		public static void start(Context context, Bundle args)
		{
			show(context, ArticleDetailActivity.class, args);
		}
	}

	/**
	 * Screen state converted to and from a Bundle under the keys PARAMS and DATA; Data stays null
	 * until a load finishes.
	 */
	public static class State extends Controller.ControllerState
	{
		ArticleDetail Data;
		ModuleParam Param;

		@Override
		public void fromBundle(Bundle bundle)
		{
			Param = bundle.getParcelable("PARAMS");
			Data = bundle.getParcelable("DATA");
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			bundle.putParcelable("PARAMS", Param);
			bundle.putParcelable("DATA", Data);
		}

		/**
		 * Reads ERP data from the param article rather than the loaded detail, so it is null
		 * whenever Param.article is null.
		 */
		ErpData getErpData()
		{
			return (Param.article != null) ? Param.article.getErpData(1) : null;
		}

		/**
		 * True only when ERP data exists and carries no exception; a failed earlier request counts
		 * as missing.
		 */
		boolean hasErpData()
		{
			ErpData erpData = getErpData();
			return ((erpData != null) && (erpData.Exception == null));
		}

		/**
		 * Copies the given article's ERP data onto Param.article so later getErpData calls and
		 * addAction see it. It does nothing when either article is null.
		 */
		void setErpData(Article article)
		{
			if ((article != null) && (Param.article != null))
			{
				Param.article.setErpData(article.getErpData(1), 1);
			}
		}

		/**
		 * Prefers KArtNr and falls back to EArtNr when KArtNr is null or empty; it is null before
		 * data is loaded.
		 */
		String getReplacementArticlesQuery()
		{
			return ((Data != null) && (Data.Article != null)) ? F.defaultIfNullOrEmpty(Data.Article.KArtNr, Data.Article.EArtNr) : null;
		}
	}

	/**
	 * Has no data; only its type selects the divider layout.
	 */
	private static class DividerItem implements Item
	{

	}

	static class PdfItem implements Item
	{
		RemoteFile remoteFile;

		public PdfItem(RemoteFile remoteFile)
		{
			this.remoteFile = remoteFile;
		}
	}

	static class ActionItem implements Item
	{
		ImsArticleDetailAction imsAction;

		public ActionItem(ImsArticleDetailAction imsAction)
		{
			this.imsAction = imsAction;
		}
	}

	/**
	 * expanded persists on the item, so a row keeps its open or closed choice when the list
	 * rebinds that same item.
	 */
	static class AttributeItem implements Item
	{
		boolean expanded = false;
		String text;
		CharSequence value;
		String unit;

		public AttributeItem(String text, CharSequence value, String unit)
		{
			this.text = text;
			this.value = value;
			this.unit = unit;
		}
	}

	static class InfoItem implements Item
	{
		String text;

		public InfoItem(String text)
		{
			this.text = text;
		}
	}

	static class LabelItem implements Item
	{
		String value;

		public LabelItem(String value)
		{
			this.value = value;
		}
	}

	static class AdditionalInformationItem implements Item
	{
		String text;
		String url;

		public AdditionalInformationItem(String text, String url)
		{
			this.text = text;
			this.url = url;
		}
	}

	/**
	 * Both flags default to false, and addAdditionalItem adds this row only when at least one of
	 * them is set.
	 */
	static class ImsAdditionalItem implements Item
	{
		boolean imsAdded = false;
		boolean imsBlocked = false;
	}

	static class HeaderItem implements Item
	{
		Article article;

		public HeaderItem(Article article)
		{
			this.article = article;
		}
	}

	static class ImsStateItem implements Item
	{
		String wholesaleIimage;

		public ImsStateItem(String wholesaleIimage)
		{
			this.wholesaleIimage = wholesaleIimage;
		}
	}

	/**
	 * Marker type for every row kind; the adapter maps each implementation to a view type with
	 * instanceof checks.
	 */
	private interface Item
	{

	}

	/**
	 * The view-type constants are offset from the base adapter's maximum so they never collide
	 * with types the base class defines.
	 */
	class Adapter extends TecCat_RecyclerViewAdapter<Item>
	{
		private final int IMS_STATE_TYPE = getMaxViewType() + 1;
		private final int HEADER_TYPE = getMaxViewType() + 2;
		private final int IMS_ADDITIONAL_TYPE = getMaxViewType() + 3;
		private final int ADDITIONAL_INFORMATION_TYPE = getMaxViewType() + 4;
		private final int LABEL_TYPE = getMaxViewType() + 5;
		private final int INFO_TYPE = getMaxViewType() + 6;
		private final int ATTRIBUTE_TYPE = getMaxViewType() + 7;
		private final int ACTION_TYPE = getMaxViewType() + 8;
		private final int PDF_TYPE = getMaxViewType() + 9;
		private final int DIVIDER_TYPE = getMaxViewType() + 10;

		/**
		 * Created when the header view is first created; headerRefreshed makes sure the header is
		 * filled only on its first bind.
		 */
		ArticleDetailHeader header;
		boolean headerRefreshed = false;

		public Adapter(Context context)
		{
			super(context);
		}

		/**
		 * Returns null for any type without a branch here, including types from the base adapter.
		 */
		@Override
		protected View createView(ViewGroup parent, int type)
		{
			if (type == IMS_STATE_TYPE) // ims state
				return inflater.inflate(R.layout.article_detail_ims_state_item, parent, false);

			if (type == HEADER_TYPE) // Header
			{
				ViewGroup container = (ViewGroup) createContainerForListItem(context);
				// The header is its own controller hosted in a generic container, configured from
				// Param's kTypNr and basket flag.
				header = new ArticleDetailHeader(getAppContext(), container, state.Param.kTypNr, state.Param.canAddToBasket, true, false, getAndroidAware());
				initHeaderEvents();

				return container;
			}

			if (type == IMS_ADDITIONAL_TYPE) // ims item
				return inflater.inflate(R.layout.ims_state, parent, false);

			if (type == ADDITIONAL_INFORMATION_TYPE)
				return inflater.inflate(R.layout.article_detail_aditional_information_item, parent, false);

			if (type == LABEL_TYPE)
				return inflater.inflate(R.layout.article_detail_label_item, parent, false);

			if (type == INFO_TYPE)
				return inflater.inflate(R.layout.article_detail_inf_item, parent, false);

			if (type == ATTRIBUTE_TYPE)
				return inflater.inflate(R.layout.article_detail_attribute_item, parent, false);

			if (type == ACTION_TYPE)
				return inflater.inflate(R.layout.article_detail_action_item, parent, false);

			if (type == PDF_TYPE)
				return inflater.inflate(R.layout.article_detail_pdf_item, parent, false);

			if (type == DIVIDER_TYPE)
				return inflater.inflate(R.layout.article_detail_divider_item, parent, false);

			return null;
		}

		/**
		 * Dispatches by view type to the typed overloads; dividers need no binding.
		 */
		@Override
		protected void setupView(ViewHolder holder, int position, Item item)
		{
			int type = holder.getItemViewType();

			if (type == HEADER_TYPE)
				setupView(holder, position, (HeaderItem) item);
			else if (type == IMS_STATE_TYPE)
				setupView(holder, position, (ImsStateItem) item);
			else if (type == IMS_ADDITIONAL_TYPE)
				setupView(holder, position, (ImsAdditionalItem) item);
			else if (type == ADDITIONAL_INFORMATION_TYPE)
				setupView(holder, position, (AdditionalInformationItem) item);
			else if (type == LABEL_TYPE)
				setupView(holder, position, (LabelItem) item);
			else if (type == INFO_TYPE)
				setupView(holder, position, (InfoItem) item);
			else if (type == ATTRIBUTE_TYPE)
				setupView(holder, position, (AttributeItem) item);
			else if (type == ACTION_TYPE)
				setupView(holder, position, (ActionItem) item);
			else if (type == PDF_TYPE)
				setupView(holder, position, (PdfItem) item);
		}


		/**
		 * Later binds, including rebinds after showData rebuilds the list, leave the header's
		 * current content as it is.
		 */
		protected void setupView(ViewHolder holder, int position, HeaderItem item)
		{
			if (!headerRefreshed)
			{
				headerRefreshed = true;
				header.refresh(item.article);
			}
		}

		protected void setupView(ViewHolder holder, int position, ImsStateItem item)
		{
			ImageLoader.load(item.wholesaleIimage, (ImageView) holder.getView(R.id.wholesalerImage), R.drawable.not_found);
		}

		/**
		 * When both flags are set, the blocked text and icon win because they are applied last.
		 */
		protected void setupView(ViewHolder holder, int position, ImsAdditionalItem item)
		{
			String dealerIconUrl = appContext.getConfig().getUserConfig().getDealerIconUrl();
			ImageView imsImage = (ImageView) holder.getView(R.id.imsImage);
			TextView imsText = (TextView) holder.getView(R.id.imsText);

			if (item.imsAdded)
			{
				imsText.setText(getContext().getText(R.string.textAddedByWholesaler));
				imsImage.setImageResource(R.drawable.ims_added);
			}

			if (item.imsBlocked)
			{
				imsText.setText(getContext().getText(R.string.textBlockedByWholesaler));
				imsImage.setImageResource(R.drawable.ims_removed);
			}

			ImageLoader.load(dealerIconUrl, (ImageView) holder.getView(R.id.imsWholesalerImage), R.drawable.not_found);
		}

		protected void setupView(ViewHolder holder, int position, AdditionalInformationItem item)
		{
			TextView text = (TextView) holder.getView(R.id.text);
			text.setText(item.text);

			boolean isLink = (item.url != null);
			F.setUnderline(text, isLink);
		}

		protected void setupView(ViewHolder holder, int position, LabelItem item)
		{
			TextView label = (TextView) holder.getView(R.id.text);
			label.setText(item.value);
		}

		protected void setupView(ViewHolder holder, int position, InfoItem item)
		{
			TextView text = (TextView) holder.getView(R.id.text);
			text.setText(item.text);
		}

		/**
		 * The unit is joined with a space. When the value is cut off, the row gets a ripple
		 * background and shows the expand hint that onAttributeItemClick toggles.
		 */
		protected void setupView(final ViewHolder viewHolder, int position, AttributeItem item)
		{
			TextView name = (TextView) viewHolder.getView(R.id.text);
			name.setText(item.text);

			TextView value = (TextView) viewHolder.getView(R.id.value);
			value.setText(item.unit != null ? TextUtils.concat(item.value, " ", item.unit) : item.value);
			Utils.isEllipsize(value, new F.Action<Boolean>()
			{
				@Override
				public void perform(Boolean isEllipsized)
				{
					if (isEllipsized)
						((LinearLayout) viewHolder.getView(R.id.frame)).setBackgroundResource(R.drawable.ripple);

					F.setViewVisibility(viewHolder.getView(R.id.expandableHint), isEllipsized);
				}
			});
		}

		/**
		 * INVISIBLE rather than GONE keeps the marker's space, so action labels stay aligned
		 * whether or not they are marked.
		 */
		protected void setupView(ViewHolder viewHolder, int position, ActionItem item)
		{
			ImageView image = (ImageView) viewHolder.getView(R.id.modifiedByIms);
			image.setVisibility(item.imsAction.modifiedByIms ? View.VISIBLE : View.INVISIBLE);

			TextView text = (TextView) viewHolder.getView(R.id.text);
			text.setText(getText(item.imsAction.articleDetailAction));
		}

		protected void setupView(ViewHolder viewHolder, int position, PdfItem item)
		{
			TextView title = (TextView) viewHolder.getView(R.id.title);
			title.setText(item.remoteFile.Title);

			TextView subtitle = (TextView) viewHolder.getView(R.id.subtitle);
			subtitle.setText(item.remoteFile.Name);
		}

		String getText(ArticleDetailAction item)
		{
			return context.getString(item.StringResId);
		}

		/**
		 * Connects header callbacks to events and screens; it runs once, when the header view is
		 * created.
		 */
		void initHeaderEvents()
		{
			header.setOnImageSelected(new F.Action<String>()
			{
				@Override
				public void perform(String title)
				{
					Article article = getArticle();
					appContext.getEvents().articleImageCall(state.Param.tmaState.addArticle(getArticle()));

					// The gallery opens only when the loaded detail has pictures; otherwise only
					// the event is logged.
					if ((state.Data != null) && (state.Data.Pictures != null) && (!F.isNullOrEmpty(state.Data.Pictures)))
					{
						GalleryActivity.start(getContext(), state.Data.Pictures, article.GenBez + " - " + title);
					}
				}
			});

			header.setOnAddArticleToBasket(new F.Action<Article>()
			{
				@Override
				public void perform(Article article)
				{
					appContext.getEvents().addArticleToBasket(state.Param.tmaState.addArticle(TecCatModule.ArticleDetails, article, state.getErpData()));
				}
			});

			header.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>()
			{
				@Override
				public void perform(Article article, ErpData erpData, Integer quantity)
				{
					appContext.getEvents().articleErpInfoFormCall(state.Param.tmaState.addArticle(article, erpData));
					ErpInformation.Activity.start(getContext(), article, 1, state.Param.tmaState.addArticle(article));
				}
			});

			// The ERP listener is registered only when the param article lacks valid ERP data, so
			// data that is already present is not handled twice.
			if (!state.hasErpData())
			{
				header.setOnErpDataLoaded(new F.Action<Article>()
				{
					@Override
					public void perform(Article article)
					{
						// The data is stored before the list is rebuilt, so addAction can see
						// erpData.Item and add the ERP row.
						state.setErpData(article);
						ErpData erpData = article.getErpData(1);
						// Only WebApplicationException failures show an error dialog, titled as a
						// price-request error with a generic message as fallback. SingleDialog
						// shows it.
						if (erpData != null && erpData.Exception instanceof WebApplicationException)
						{
							String message = erpData.Exception.getMessage();
							if (TextUtils.isEmpty(message))
							{
								message = getContext().getString(R.string.textUnbekannterFehle);
							}
							AlertDialog dlg = new AlertDialog.Builder(getContext())
									.setTitle(String.format("%s: %s", getString(R.string.textFehler),
									                        getString(R.string.textPriceRequest)))
									.setMessage(message)
									.create();
							Utils.ensureDialogButtonsTheme(dlg, getContext().getResources());
							SingleDialog.getInstance(getContext(), dlg).show();
						}
						// The rebuild is posted to the RecyclerView's queue instead of run
						// directly, so the list is not changed from inside the header callback.
						container.findViewById(R.id.recyclerView).post(new Runnable()
						{
							@Override
							public void run()
							{
								showData();
							}
						});
					}
				});
			}
		}

		/**
		 * Attribute rows toggle first; the base class then still runs, which forwards the click to
		 * the screen's listener.
		 */
		@Override
		protected boolean onItemClick(View view, int position, Item item)
		{
			if (item instanceof AttributeItem)
				onAttributeItemClick(view, position, (AttributeItem) item);

			return super.onItemClick(view, position, item);
		}

		/**
		 * Collapsed rows show two lines, and expanded rows have no line limit; the hint icon
		 * switches between expand and collapse to match.
		 */
		void onAttributeItemClick(View view, int position, AttributeItem item)
		{
			item.expanded = !item.expanded;
			TextView value = (TextView)getViewHolder(view).getView(R.id.value);
			value.setMaxLines(item.expanded ? Integer.MAX_VALUE : 2);
			((ImageView)getViewHolder(view).getView(R.id.expandableHint)).setImageResource(item.expanded
					? R.drawable.ic_navigation_collapse : R.drawable.ic_navigation_expand);
		}

		/**
		 * Types are chosen by instanceof in a fixed order; items of unknown kinds fall through to
		 * the base adapter's type.
		 */
		@Override
		public int getItemViewType(int position)
		{
			Item item = getItem(position);

			if (item instanceof ImsStateItem)
				return IMS_STATE_TYPE;

			if (item instanceof HeaderItem)
				return HEADER_TYPE;

			if (item instanceof ImsAdditionalItem)
				return IMS_ADDITIONAL_TYPE;

			if (item instanceof AdditionalInformationItem)
				return ADDITIONAL_INFORMATION_TYPE;

			if (item instanceof LabelItem)
				return LABEL_TYPE;

			if (item instanceof InfoItem)
				return INFO_TYPE;

			if (item instanceof AttributeItem)
				return ATTRIBUTE_TYPE;

			if (item instanceof ActionItem)
				return ACTION_TYPE;

			if (item instanceof PdfItem)
				return PDF_TYPE;

			if (item instanceof DividerItem)
				return DIVIDER_TYPE;

			return super.getItemViewType(position);
		}

		/**
		 * Destroys the header controller created in createView; the screen calls this from its own
		 * onDestroy.
		 */
		public void onDestroy()
		{
			Controller.destroy(header);
		}
	}
}
