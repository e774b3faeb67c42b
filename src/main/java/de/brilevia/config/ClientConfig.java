/*
 * Loads fixed client settings from Android resources once, when the object is built. Getters
 * mostly return these values unchanged. When the application id equals one fixed id, the catalog,
 * trader, app GUID, service URL, mode and send-order getters use the DevModule's customConfig
 * instead, whenever it is set. Those getters reach the module through the application-wide
 * AppContext. Derived checks such as isTablet() and showHighlightErpInfo() go through those
 * getters, so they follow the same override.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.res.Resources;

import de.brilevia.app.AppContext;
import de.brilevia.app.AppContextAware;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.dev.CustomConfig;
import de.brilevia.modules.dev.DevModule;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ClientConfig implements AppContextAware
{
	/**
	 * All fields are filled here, so getters can be used straight after construction.
	 */
	public ClientConfig(Context context)
	{
		readConfig(context);
	}
	
	private String customerId;

	private Integer		catId;
	private Integer		traderId;
	private String		username;
	private String		password;
	private String		appGuid;
	private String		sprCode;
	private String		serviceUrl;
	private String		basketUrl;
	private Integer		appMod;
	private Boolean		orderInfo_enabled, barcode_enabled, barcode_autosearch, check_order_recipient;
	private String		appCenterSecret;
	private boolean		direct_order, clearCredentialsAfterUpdate, hidePurchasePriceExceptErpInfos, addToBasketWithoutPrices;
	public boolean		isTabletDevice;
	private boolean		useSendOrderV2;
	private String 		defaultCurrencyCode;

	

	public boolean		isDevApp;
	boolean				hasStartLink;
	private boolean showLogoInMenu;
	List<Integer> orderAvailabilityBlackList;
	
	String pushNotificationTraderName;


	/**
	 * Each value comes from a resource, so it is fixed by the build and resource configuration,
	 * not by user input. Calling it again reloads every field.
	 */
	public void readConfig(Context context)
	{
		Resources rsc = context.getResources();

		catId = rsc.getInteger(R.integer.s_catalog_id);
		username = rsc.getString(R.string.s_demo_user);
		password = rsc.getString(R.string.s_demo_password);
		appGuid = rsc.getString(R.string.s_app_guid);
		sprCode = rsc.getString(R.string.s_fallback_lanuage_code);
		traderId = rsc.getInteger(R.integer.s_trader_id);
		serviceUrl = rsc.getString(R.string.s_service_url);
		basketUrl = rsc.getString(R.string.s_basket_url);
		customerId = rsc.getString(R.string.s_demo_customer_id);
		appMod = rsc.getInteger(R.integer.s_app_mod);
		orderInfo_enabled = rsc.getBoolean(R.bool.s_orderinfo_enabled);
		barcode_enabled = rsc.getBoolean(R.bool.s_barcode_enabled);
		barcode_autosearch = rsc.getBoolean(R.bool.s_barcode_autosearch);
		direct_order = rsc.getBoolean(R.bool.s_direct_order);
		check_order_recipient = rsc.getBoolean(R.bool.s_check_order_recipient);
		isTabletDevice = rsc.getBoolean(R.bool.isTabletDevice);
		addToBasketWithoutPrices = rsc.getBoolean(R.bool.addToBasketWithoutPrices);
		clearCredentialsAfterUpdate = rsc.getBoolean(R.bool.clear_credentials_after_update);
		hidePurchasePriceExceptErpInfos = rsc.getBoolean(R.bool.hidePurchasePriceExceptErpInfos);
		appCenterSecret = rsc.getString(R.string.appCenterSecret);
		useSendOrderV2 = rsc.getBoolean(R.bool.useSendOrder_v2);
		defaultCurrencyCode = rsc.getString(R.string.s_currency);
		hasStartLink = rsc.getBoolean(R.bool.hasStartLink);
		
		// Turns on the DevModule overrides in the getters below.
		isDevApp = "de.brilevia.testtraderro".equals(rsc.getString(R.string.applicationId));
		pushNotificationTraderName = rsc.getString(R.string.pushNotificationTraderName);
		
		// Splits the resource string at commas and converts each piece with F.toInteger, through
		// F.translateNotNull.
		orderAvailabilityBlackList = F.translateNotNull(Utils.split(rsc.getString(R.string.orderAvailabilityBlackList),","), new F.Function<String,Integer>()
				{
					@Override
					public Integer perform(String value)
					{
						return F.toInteger(value);
					}
				});
		
		showLogoInMenu =  rsc.getBoolean(R.bool.show_logo_in_menu);

	}

	/**
	 * Returns the dev override, even a null CatalogId, when customConfig is set. Otherwise it
	 * returns the resource value.
	 */
	public Integer getKatNr()
	{
		if (isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.CatalogId;
		}

		return catId;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getAppGuid()
	{
		if (isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.AppGUID;
		}

		return appGuid;
	}

	public String getSprCode()
	{
		return sprCode;
	}

	public Integer getTraderId()
	{
		if (isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.TraderId;
		}

		return traderId;
	}

	public String getServiceUrl()
	{
		if (isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.ServiceURL;
		}

		return serviceUrl;
	}

	public String getBasketUrl()
	{
		return basketUrl;
	}

	public String getCustomerId()
	{
		return customerId;
	}

	/**
	 * In the dev app with a customConfig, the mode is 20 when HDModeEnabled is true and 15
	 * otherwise; the resource value is ignored.
	 */
	public Integer getAppMod()
	{
		if (isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.HDModeEnabled ? 20 : 15;
		}

		return appMod;
	}

	public Boolean getOrderInfoEnabled()
	{
		return orderInfo_enabled;
	}

	public Boolean getBarcodeEnabled()
	{
		return barcode_enabled;
	}

	public Boolean getBarcodeAutoSearch()
	{
		return barcode_autosearch;
	}

	public boolean getDirectOrder()
	{
		return direct_order;
	}

	public Boolean getCheckOrderRecipient()
	{
		return check_order_recipient;
	}

	public boolean hidePurchasePriceExceptErpInfos()
	{
		return hidePurchasePriceExceptErpInfos;
	}

	public String getAppCenterSecret()
	{
		return appCenterSecret;
	}

	/**
	 * Based on getAppMod(), not on the isTabletDevice resource field. Example: the dev app with
	 * HDModeEnabled gives 20, so this returns true.
	 */
	public Boolean isTablet()
	{
		return getAppMod() == 20;
	}

	public boolean getAddToBasketWithoutPrices()
	{
		return addToBasketWithoutPrices;
	}

	public boolean getClearCredentialsAfterUpdate()
	{
		return clearCredentialsAfterUpdate;
	}

	@Override
	public AppContext getAppContext()
	{
		return TeccatApp.getAppContext();
	}

	public boolean useSendOrderV2()
	{
		if(isDevApp)
		{
			CustomConfig config = getAppContext().getModule(DevModule.class).customConfig;

			if (config != null)
				return config.SendOrderV2Enabled;
		}
		return useSendOrderV2;
	}

	public String getDefaultCurrencyCode()
	{
		return defaultCurrencyCode;
	}
	
	public String getPushNotificationTraderName()
	{
		return pushNotificationTraderName;
	}
	
	/**
	 * True for any non-empty trader name; null or "" means no support.
	 */
	public boolean hasPushNotificationSupport()
	{
		return !F.isNullOrEmpty(pushNotificationTraderName);
	}
	
	public boolean showHighlightErpInfo()
	{

		 // Uses getTraderId(), so a dev override can change the result. It is true only for the
		 // two listed ids and false for null.
		 Integer traderId = getTraderId();
		 return traderId != null && (traderId == 499 || traderId == 1156);
	}

	public List<Integer> getOrderAvailabilityBlackList() 
	{
		return orderAvailabilityBlackList;
	}

	public boolean showLogoInMenu() {
		return showLogoInMenu;
	}
}
