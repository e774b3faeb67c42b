/*
 * Plain data holder for a navigation drawer row: display name, drawable resource id, the action it
 * triggers, its row type and a checked flag. The constructor sets everything except Checked, which
 * starts false. The nested enums list the possible row kinds and actions.
 */
package de.brilevia.data;

import java.io.Serializable;

public class NavigationDrawerMenuItem {
	public enum NavigationDrawerItemType {
		Item,
		Basket,
		Offers,
		Header,
    TextInfo,
		Refresh
  }
	
	public String Name;
  public int DrawableRes;
  public NavigationDrawerMenuItemAction Action;
  public NavigationDrawerItemType Type;
  public boolean Checked;
  
  public NavigationDrawerMenuItem(String name,int drawableRes,NavigationDrawerMenuItemAction action,NavigationDrawerItemType type){
    this.Name = name;
    this.DrawableRes = drawableRes;
    this.Action = action;
    this.Type = type;
  }
  
  public enum  NavigationDrawerMenuItemAction implements Serializable
  {
	  Logo,
    User,
    Offers,
    Catalogs,
    PassengerCar,
    CommercialVehicles,
    Van,
    Motorcycle,
    Universal,
    Tools,
    Search,
    Basket,
    Admin,
    Info,
    Settings,
    Divider,
    About,
    AdminUser,
    PushNotifications,
    Refresh,
    None
  }
}
