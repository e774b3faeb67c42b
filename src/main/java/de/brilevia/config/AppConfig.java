/*
 * Holds the user's account and UI preferences in memory and moves them to and from three Android
 * SharedPreferences stores. read() loads everything and, after an app update, clears the stored
 * login. write() saves the account and "dvse.ui" values. Some setters call write() straight away,
 * and some do so only when given a non-null Context. Other setters change memory only until the
 * next write(). The price-filter, offer, sorting and basket flags come from the default preference
 * store, which write() never touches, so their setters are not persisted by this class.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articles.universalArticleList.UniversalArticleListFilters;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen.ProductGroupScreenType;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.object.EnumHelper;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.articleList.ArticleListFilters.FilterSection;

public class AppConfig
{

	/**
	 * Private "account" store: credentials, trader id, stored version code, screen and filter
	 * choices, and the hourly repair price. Set by read(); write() and the other methods that use
	 * it need read() to have run first.
	 */
	private SharedPreferences accountSettings;
	/**
	 * Private "dvse.ui" store for the shake-to-search flag, the search context and the debug
	 * switch.
	 */
	private SharedPreferences appSettings;

	private String				debtorId, custid, username, password;
	private Integer				traderId;
	private Boolean				demoMode;
	// preferences
	private boolean				priceFilter		= false;
	/**
	 * Kept false unless the default preference store actually contains the show-offer key.
	 */
	private Boolean				showOffer		= false;
	private boolean				rtAbcSorting	= true;
	private String				debugUrl		= "";
	ProductGroupScreenType productGroupScreenType, universalProductGroupScreenType;
	FilterSection catalogArticleListFilterSection;
	de.brilevia.ui.view.articleList.ArticleDirectSearchFilters.FilterSection searchArticleListFilterSection;
	de.brilevia.modules.articles.universalArticleList.UniversalArticleListFilters.FilterSection universalArticleListFilterSection;
	de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters.FilterSection universalSearchArticleListFilterSection;
	private Boolean				searchShake;
	private ESearchContext		searchContext;
	private double				repairTimesPrice;
	private boolean				showCalculatedRepairTimesInBasket = true;

	/**
	 * Set by read() only when the stored version code differs from the installed one. Nothing in
	 * this class sets it back to false, so it stays true for the life of this object.
	 */
	boolean						isFirstRunAfterUpdate;
	public boolean				debugSwitch;

	/**
	 * Reads every preference into fields. If checkForAppUpdate is true, the store is not empty and
	 * the version is known, a differing version code marks this run as the first after an update.
	 * In that case the credentials are reset and written back.
	 */
	public void read(Context context, boolean checkForAppUpdate)
	{
		Integer versionCode = getVersionCode(context);

		accountSettings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		appSettings = context.getSharedPreferences("dvse.ui", Context.MODE_PRIVATE);

		// check if application was updated
		if (checkForAppUpdate && !accountSettings.getAll().isEmpty() && versionCode != null)
		{
			// A missing key reads as 0, so a store without a saved version also counts as updated.
			// Example: stored 41 and installed 42 makes 41 != 42, which sets the flag.
			int v = accountSettings.getInt("versionCode", 0);
			if (v != versionCode)
				isFirstRunAfterUpdate = true;
		}

		// The new code is saved after the emptiness check above, so a fresh install (empty store)
		// is never treated as an update. The next read() finds the same code and does not clear
		// the login again.
		if (versionCode != null)
		{
			accountSettings.edit().putInt("versionCode", versionCode).apply();
		}

		// read
		traderId = F.defaultIfEquals(accountSettings.getInt("traderId", -1), -1, null);
		// Empty strings are the defaults for missing login values, matching what onLogout()
		// stores. The preceding traderId line reads -1 for a missing key and passes -1 as the
		// value to map to null.
		custid = accountSettings.getString("custid", "");
		username = accountSettings.getString("username", "");
		password = accountSettings.getString("password", "");
		demoMode = accountSettings.getBoolean("demo", true);
		debugUrl = accountSettings.getString(context.getString(R.string.preference_debug_url), "");
		// -1 is read when no code was ever saved. write() saves these codes only for non-null
		// fields, so clearing a field in memory leaves its old stored code in place.
		productGroupScreenType =  EnumHelper.fromCode(accountSettings.getInt("productGroupScreenType",-1), ProductGroupScreenType.class);
		universalProductGroupScreenType =  EnumHelper.fromCode(accountSettings.getInt("universalProductGroupScreenType",-1), ProductGroupScreenType.class);
		catalogArticleListFilterSection =  EnumHelper.fromCode(accountSettings.getInt("catalogArticleListFilterSection",-1), FilterSection.class);
		universalSearchArticleListFilterSection =  EnumHelper.fromCode(accountSettings.getInt("universalSearchArticleListFilterSection",-1), de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters.FilterSection.class);
		searchArticleListFilterSection =  EnumHelper.fromCode(accountSettings.getInt("searchArticleListFilterSection",-1), de.brilevia.ui.view.articleList.ArticleDirectSearchFilters.FilterSection.class);
		universalArticleListFilterSection =  EnumHelper.fromCode(accountSettings.getInt("universalArticleListFilterSection",-1), UniversalArticleListFilters.FilterSection.class);
		
		searchShake = appSettings.getBoolean("searchShake", true);
		// The context is stored by enum constant name and read with a null default. write()
		// removes the key when the field is null.
		searchContext = F.getEnumValue(ESearchContext.class, appSettings.getString(context.getString(R.string.preference_search_context), null));

		// Read through getDouble(), so a missing key gives the 75.0 default from
		// getDefaultHourlyRateValue().
		repairTimesPrice = getDouble(accountSettings, "repairTimesPrice", getDefaultHourlyRateValue());
		debugSwitch = appSettings.getBoolean("debugSwitch", false);

		// Store shared by the whole application; the four flags below are only read from it here.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		priceFilter = settings.getBoolean(context.getString(R.string.preference_price_filter), priceFilter);

		// The contains() check keeps the field's initial value when the key is absent. The
		// explicit default only applies if contains() and getBoolean() disagree.
		if (settings.contains(context.getString(R.string.preference_show_offer)))
			showOffer = settings.getBoolean(context.getString(R.string.preference_show_offer), false);

		if (settings.contains(context.getString(R.string.preference_rt_abc_sort)))
			rtAbcSorting = settings.getBoolean(context.getString(R.string.preference_rt_abc_sort), true);

		showCalculatedRepairTimesInBasket = settings.getBoolean(context.getString(R.string.preference_repair_times_calculated_basket), showCalculatedRepairTimesInBasket);
		
		// Wipes the login after an update and saves it at once, so both memory and storage show a
		// logged-out demo state.
		if (isFirstRunAfterUpdate)
		{
			traderId = null;
			custid = "";
			username = "";
			password = "";
			demoMode = true;

			write(context);
		}
	}

	/**
	 * Saves the account store, then the "dvse.ui" store, each with its own editor and an
	 * asynchronous apply(). It needs read() to have run, because it uses the two stores read() set
	 * up.
	 */
	public void write(Context context)
	{
		Editor editor = accountSettings.edit();
		editor.putInt("traderId", F.defaultIfNull(traderId, -1));
		editor.putString("custid", custid);
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putBoolean("demo", demoMode);
		editor.putString(context.getString(R.string.preference_debug_url), debugUrl);
		// Only non-null values are saved; nothing removes these keys.
		if(productGroupScreenType != null)
			editor.putInt("productGroupScreenType", productGroupScreenType.getCode());
		if(universalProductGroupScreenType != null)
			editor.putInt("universalProductGroupScreenType", universalProductGroupScreenType.getCode());
		if(catalogArticleListFilterSection != null)
			editor.putInt("catalogArticleListFilterSection", catalogArticleListFilterSection.getCode());
		if(universalSearchArticleListFilterSection != null)
			editor.putInt("universalSearchArticleListFilterSection", universalSearchArticleListFilterSection.getCode());
		if(searchArticleListFilterSection != null)
			editor.putInt("searchArticleListFilterSection", searchArticleListFilterSection.getCode());
		if(universalArticleListFilterSection != null)
			editor.putInt("universalArticleListFilterSection", universalArticleListFilterSection.getCode());	
		
		
		// A double cannot go into SharedPreferences directly, so it is saved as its 64-bit pattern
		// in a long.
		setDouble(editor, "repairTimesPrice", repairTimesPrice);
		editor.apply();

		editor = appSettings.edit();
		editor.putBoolean("searchShake", searchShake);

		// Unlike the enum codes above, a null context removes the stored key, so the next read()
		// gives null.
		if (searchContext != null)
			editor.putString(context.getString(R.string.preference_search_context), searchContext.name());
		else
			editor.remove(context.getString(R.string.preference_search_context));

		editor.putBoolean("debugSwitch", debugSwitch);
		editor.apply();
	}

	public String getDebtorId()
	{
		return debtorId;
	}

	public void setDebtorId(String id)
	{
		debtorId = id;
	}

	public Integer getTraderId()
	{
		return traderId;
	}

	public void setTraderId(Integer traderId)
	{
		this.traderId = traderId;
	}

	public String getCustID()
	{
		return custid;
	}

	public void setCustID(String custId)
	{
		custid = custId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public Boolean getDemoMode()
	{
		return demoMode;
	}

	public void setDemoMode(Boolean demoMode)
	{
		this.demoMode = demoMode;
	}

	public boolean getPriceFilter()
	{
		return priceFilter;
	}

	public void setPriceFilter(boolean priceFilter)
	{
		this.priceFilter = priceFilter;
	}

	public String getDebugUrl()
	{
		return debugUrl;
	}

	public void setDebugUrl(String debugUrl)
	{
		this.debugUrl = debugUrl;
	}

	public void setShowOffer(boolean showNewOffer)
	{
		showOffer = showNewOffer;
	}

	public boolean getShowNewOffer()
	{
		return showOffer;
	}

	public void setRTAbcSorting(boolean abcSorting)
	{
		rtAbcSorting = abcSorting;
	}

	public boolean isRTAbcSorted()
	{
		return rtAbcSorting;
	}

	public boolean searchShake()
	{
		return searchShake;
	}

	public void setSearchShake(boolean val)
	{
		searchShake = val;
	}
	
	public ESearchContext getSearchContext()
	{
		return searchContext;
	}

	public double getRepairTimesPrice()
	{
		return repairTimesPrice;
	}

	/**
	 * Saves at once, so the whole configuration, not just the price, is written.
	 */
	public void setRepairTimesPrice(double value, Context context)
	{
		repairTimesPrice = value;
		write(context);
	}

	public boolean getShowCalculatedRepairTimesInBasket()
	{
		return showCalculatedRepairTimesInBasket;
	}

	public void setShowCalculatedRepairTimesInBasket(boolean showCalculatedRepairTimesInBasket)
	{
		this.showCalculatedRepairTimesInBasket = showCalculatedRepairTimesInBasket;
	}

	/**
	 * Saving overload. The one-argument version below changes memory only, which is what
	 * onLogout() relies on before its own single write().
	 */
	public void setSearchContext(ESearchContext searchContext, Context context)
	{
		setSearchContext(searchContext);
		write(context);
	}
	
	public void setSearchContext(ESearchContext searchContext)
	{
		this.searchContext = searchContext;
	}

	/**
	 * ECatalogType.Universal selects the universal field and any other type the regular one. A
	 * null context skips saving.
	 */
	public void setProductGroupScreenType(ECatalogType catalogType,ProductGroupScreenType productGroupScreenOption, Context context)
	{
		if(catalogType == ECatalogType.Universal)
			universalProductGroupScreenType = productGroupScreenOption;
		else
			productGroupScreenType = productGroupScreenOption;
		if (context != null)
			write(context);
	}

	/**
	 * A null field, for example when no code was saved or the code was not recognised, falls back
	 * to FastClick.
	 */
	public ProductGroupScreenType getProductGroupScreenType(ECatalogType catalogType)
	{
		if(catalogType == ECatalogType.Universal)
			return F.defaultIfNull(universalProductGroupScreenType,ProductGroupScreenType.FastClick);
		else
			return F.defaultIfNull(productGroupScreenType,ProductGroupScreenType.FastClick);
	}
	
	public void setCatalogArticleListFilterSection(FilterSection catalogArticleListFilterSection, Context context)
	{
		this.catalogArticleListFilterSection = catalogArticleListFilterSection;
		if (context != null)
			write(context);
	}
	
	public FilterSection getCatalogArtilceListFilterSection() {
		return catalogArticleListFilterSection;
	}
	
	public void setUniversalSearchArticleListFilterSection(de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters.FilterSection universalSearchArticleListFilterSection, Context context)
	{
		this.universalSearchArticleListFilterSection = universalSearchArticleListFilterSection;
		if (context != null)
			write(context);
	}
	
	public de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters.FilterSection getUniversalSearchArtilceListFilterSection() {
		return universalSearchArticleListFilterSection;
	}
	
	public void setSearchArticleListFilterSection(de.brilevia.ui.view.articleList.ArticleDirectSearchFilters.FilterSection searchArticleListFilterSection,Context context)
	{
		this.searchArticleListFilterSection = searchArticleListFilterSection;
		if (context != null)
			write(context);
	}
	
	public de.brilevia.ui.view.articleList.ArticleDirectSearchFilters.FilterSection getSearchArtilceListFilterSection() {
		return searchArticleListFilterSection;
	}

	public UniversalArticleListFilters.FilterSection getUniversalArticleListFilterSection() {
		return universalArticleListFilterSection;
	}
	
	public void setUniversalArticleListFilterSection(UniversalArticleListFilters.FilterSection universalArticleListFilterSection, Context context)
	{
		this.universalArticleListFilterSection = universalArticleListFilterSection;
		if (context != null)
			write(context);
	}
	
	/**
	 * Resets the same login fields as the post-update path and also clears the search context, so
	 * write() removes its stored key.
	 */
	public void onLogout(Context context)
	{
		setTraderId(null);
		setCustID("");
		setUsername("");
		setPassword("");
		setDemoMode(true);
		setSearchContext(null);

		write(context);
	}

	/**
	 * Returns null when the package cannot be found. read() then skips the update check and does
	 * not save a version.
	 */
	public static Integer getVersionCode(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			return info.versionCode;
		}
		catch (NameNotFoundException ex)
		{
			ex.printStackTrace();

			return null;
		}
	}

	/**
	 * Hourly repair price used when the account store has no "repairTimesPrice" entry.
	 */
	public double getDefaultHourlyRateValue()
	{
		return 75.00d;
	}

	/**
	 * Reverses setDouble(). Example: 75.0 is stored as the bits 0x4052C00000000000 and turns back
	 * into 75.0.
	 */
	static double getDouble(SharedPreferences sharedPreferences, String key, double defaultValue)
	{
		try
		{
			// getLong throws if the key holds a value of another type. The catch then returns
			// defaultValue.
			return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(defaultValue)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Writes into the given editor only; the caller must still apply() it, as write() does.
	 */
	static void setDouble(Editor editor, String key, double value)
	{
		editor.putLong(key, Double.doubleToRawLongBits(value));
	}
}
