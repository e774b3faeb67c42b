/*
 * Drives a step-by-step vehicle selection on a phone screen, where each step is a group in one
 * expandable list whose children are the rows of that step's own screen controller. Selection
 * events handled here update the shared module parameters, drop every group after the currently
 * expanded one and append the screen for the next step. A type selection ends the chain by
 * announcing the vehicle and starting the product group selector. A side menu holds the filters
 * that belong to whichever group is expanded, and the list of group bundles plus the expanded
 * index are saved and restored through bundles.
 */
package de.brilevia.modules.vehicleSelectionModule.ui

import android.database.DataSetObserver
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import de.brilevia.app.AppContext
import de.brilevia.app.module.ModuleControllerState
import de.brilevia.core.F
import de.brilevia.data.ImageDescriptor
import de.brilevia.data.adapter.generic.TecCat_ExpandableListAdapter
import de.brilevia.data.adapter.generic.TecCat_ListAdapter
import de.brilevia.data.loader.ViewDataLoader
import de.brilevia.enums.ECatalogType
import de.brilevia.modules.productGroupSelector.ProductGroupSelectorModule
import de.brilevia.modules.vehicleSelectionModule.Helper
import de.brilevia.modules.vehicleSelectionModule.ModuleParam
import de.brilevia.modules.vehicleSelectionModule.events.ChassisSelectedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.FavouritesChangedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.KHerSelectedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.ModelSelectedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.SeriesSelectedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.TypeSelectedEventArgs
import de.brilevia.modules.vehicleSelectionModule.events.YearsSelectedEventArgs
import de.brilevia.repository.IDataLoader
import de.brilevia.teccat.core.R
import de.brilevia.tools.Events
import de.brilevia.tools.ImageLoader
import de.brilevia.ui.fragment.BaseFragment
import de.brilevia.ui.fragment.ControllerFragment
import de.brilevia.ui.view.generic.AndroidAware
import de.brilevia.ui.view.generic.AndroidAwareController
import de.brilevia.ui.view.generic.Controller
import de.brilevia.ui.view.splitLayout.SideMenuLayout
import de.brilevia.util.Utils

/**
 * Owns the list of step groups, the side menu with the filters and the event handlers that grow or
 * trim the chain; State only adds the index of the expanded group to the module state.
 */
class VehicleSelectorPhone(appContext: AppContext, container: ViewGroup, bundle: Bundle, androidAware: AndroidAware) :
    AndroidAwareController<VehicleSelectorPhone.State>(appContext, container, bundle, VehicleSelectorPhone.State::class.java, androidAware) {
    companion object {
        /**
         * Builds the bundle that starts this controller, pairing a fresh State (no expanded group)
         * with the given module parameters.
         */
        fun getWrapperBundle(param: ModuleParam): Bundle {
            return ModuleControllerState.getWrapperBundle(State(), param, VehicleSelectorPhone::class.java)
        }
    }

    /**
     * The first view of the side menu holds the step list and the second view holds the filter
     * panel.
     */
    val sideMenu: SideMenuLayout
    val listView: ExpandableListView
    /**
     * Assigned once in init; the null-safe calls below only guard the nullable type.
     */
    var vehicleSelectorFilters: VehicleSelectorFilters?
    val adapter: Adapter

    /**
     * Called by showData with the adapter's combined title; the Fragment wires it to the screen
     * title.
     */
    var onTitleChanged: ((String?) -> Unit)? = null

    init {
        // Gravity.END places the filter panel at the end edge, opened from the filter icon.
        sideMenu = SideMenuLayout(appContext, container, Gravity.END, R.drawable.ic_action_filter_light)
        // Stays disabled until the filter adapter reports at least one entry (see the observer in
        // initEventListeners).
        sideMenu.setEnabled(false)
        registerComponent(sideMenu)

        val secondView = sideMenu.secondView

        vehicleSelectorFilters = VehicleSelectorFilters(appContext, secondView, bundle, androidAware)

        val firstView = sideMenu.firstView
        // Inflates the selector layout into the first view; the list is then looked up through the
        // outer container, which encloses that view.
        ViewDataLoader.wrapContainer(R.layout.vehicle_selector, firstView)
        listView = container.findViewById<View>(R.id.listView) as ExpandableListView
        // The list's own view state is not saved; the groups and the expanded index are saved
        // instead through saveToBundle and State.
        listView.isSaveEnabled = false

        // Must exist before initAdapter, which restores into it or adds the first group to it.
        adapter = Adapter()
        initAdapter(bundle)
        listView.setAdapter(adapter)

        initEventListeners()
    }

    fun initAdapter(bundle: Bundle) {
        // A restored bundle with at least one group wins; only when nothing was restored is a
        // first step created from the parameters.
        if (!adapter.restoreFromBundle(bundle, false)) {
            // A search that already carries type data skips the manufacturer step and opens the
            // type list directly under the search title and icon.
            if (state.Param.searchParams != null && state.Param.searchParams.kTypeData != null) {
                val wrapperBundle = TypeScreen.getWrapperBundle(state.Param)
                addItem(
                    wrapperBundle,
                    state.Param.searchParams.title, ImageDescriptor(R.drawable.sm_search), false
                )
            } else {
                // The catalog icon is shown only for plain browsing; any search or article context
                // shows the search icon instead.
                val descriptor: ImageDescriptor? =
                    if (state.Param.searchParams == null && state.Param.articleParams == null)
                        ImageDescriptor(Utils.getCatalogItemIcon(state.Param.catalogType))
                    else
                        ImageDescriptor(R.drawable.sm_search)

                val wrapperBundle = ManufacturerScreen.getWrapperBundle(state.Param)

                // showData is false because refresh later shows the list and expands the group.
                addItem(wrapperBundle, state.Param.getTitleForManufacturers(appContext), descriptor, false)
            }
        }
    }

    fun initEventListeners() {
        listView.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // The child position is the index of a row in the group's own adapter; returning
                // true marks the click as handled.
                adapter.onChildClicked(groupPosition, childPosition)
                return true
            }
        })
        vehicleSelectorFilters?.adapter
            ?.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    super.onChanged()
                    // Recomputed on every filter change, so the side menu is only usable while
                    // some filter is present, e.g. a count of 0 disables it again.
                    sideMenu.setEnabled((vehicleSelectorFilters?.adapter?.count ?: 0) > 0)
                }
            })

        Events.getEvents(context).addEventHandler(this, KHerSelectedEventArgs::class.java, object :
            Events.EventHandler<KHerSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: KHerSelectedEventArgs
            ) {
                // A selection marked AutoSelected for the manufacturer already held in the
                // parameters is ignored, so the later steps are not rebuilt.
                if (args.AutoSelected && (state.Param.kHer?.let { Integer.valueOf(it.getKHERNR()).equals(args.Data.KHerNr) }
                        ?: false)) return

                // Drops any fragments opened after this one, since they depend on the previous
                // choice.
                BaseFragment.removeNextFragments(context)

                // Everything below the manufacturer is reset in the selection state, because a new
                // manufacturer makes the old series, model and type invalid.
                state.Param.kHer = args.Data
                state.Param.tmaState.kHer = args.Data
                state.Param.tmaState.kSeries = null
                state.Param.tmaState.kMod = null
                state.Param.tmaState.type = null

                // Clears the year shared by the year filters, so the next step starts unfiltered
                // by year.
                YearsFilterController.setSharedSelectedYear(context, null)

                // Choice of the next step: a search goes straight to types; with the AutoCat right
                // and the Pkw catalog, series are skipped for models; Pkw without an article
                // number goes to series; any other case goes to models. E.g. Pkw, no AutoCat
                // right, no article params gives SeriesScreen.
                if (state.Param.searchParams != null) {
                    val wrapperBundle =
                        TypeScreen.getWrapperBundle(state.Param)
                    addItem(wrapperBundle, args.Data.Bez, args.Image)
                } else if (appContext.getRights().isAutoCat() && state.Param.catalogType == ECatalogType.Pkw) {
                    val wrapperBundle = ModelsScreen
                        .getWrapperBundle(state.Param)
                    addItem(wrapperBundle, args.Data.Bez, args.Image)
                } else if (state.Param.catalogType == ECatalogType.Pkw &&
                    (state.Param.articleParams == null || state.Param.articleParams.artNr == null)
                ) {
                    val wrapperBundle = SeriesScreen
                        .getWrapperBundle(state.Param)
                    addItem(wrapperBundle, args.Data.Bez, args.Image)
                } else {
                    val wrapperBundle = ModelsScreen
                        .getWrapperBundle(state.Param)
                    addItem(wrapperBundle, args.Data.Bez, args.Image)
                }
            }
        })

        Events.getEvents(context).addEventHandler(this, SeriesSelectedEventArgs::class.java, object :
            Events.EventHandler<SeriesSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: SeriesSelectedEventArgs
            ) {
                // Same guard as for manufacturers: an AutoSelected series equal to the held one
                // changes nothing.
                if (args.AutoSelected && (state.Param.kSeries?.Nr?.equals(args.Data.Nr)
                        ?: false)) return

                BaseFragment.removeNextFragments(context)

                // A new series invalidates the model and type held in the selection state.
                state.Param.kSeries = args.Data
                state.Param.tmaState.kSeries = args.Data
                state.Param.tmaState.kMod = null
                state.Param.tmaState.type = null

                val wrapperBundle = ModelsScreen
                    .getWrapperBundle(state.Param)
                addItem(wrapperBundle, args.Data.Name, args.Image)
            }
        })

        Events.getEvents(context).addEventHandler(this, ModelSelectedEventArgs::class.java, object :
            Events.EventHandler<ModelSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: ModelSelectedEventArgs
            ) {
                // Same guard by model number for AutoSelected model events.
                if (args.AutoSelected && (state.Param.kMod?.KModNr?.equals(args.Data.KModNr)
                        ?: false)) return
                BaseFragment.removeNextFragments(context)

                state.Param.kMod = args.Data
                state.Param.tmaState.kMod = args.Data
                state.Param.tmaState.type = null

                // catalogType and tmaState are assigned on the value returned by copy(), and the
                // TypeScreen bundle is built from that value rather than from state.Param.
                val moduleParam = state.Param.copy()
                moduleParam.catalogType = Helper.getCatalogType(moduleParam)
                // Adds the model to the selection state together with the chassis and year that
                // were active when it was chosen.
                moduleParam.tmaState = moduleParam.tmaState.addModel(
                    args.Data,
                    args.SelectedChassisId, args.SelectedYear
                )

                val wrapperBundle = TypeScreen
                    .getWrapperBundle(moduleParam)
                addItem(wrapperBundle, args.Data.Bez, args.Image)
            }
        })

        // A type selection ends the chain: no group is added here, the vehicle is announced and
        // the next module is started.
        Events.getEvents(context).addEventHandler(this, TypeSelectedEventArgs::class.java, object :
            Events.EventHandler<TypeSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: TypeSelectedEventArgs
            ) {
                // An AutoSelected type equal to the held vehicle is ignored, so the product group
                // selector is not started again.
                if (args.AutoSelected && (state.Param.Vehicle?.typeNr?.equals(args.Data.typeNr)
                        ?: false)) return
                BaseFragment.removeNextFragments(context)

                state.Param.Vehicle = args.Data
                state.Param.tmaState.type = args.Data

                // addType returns the state handed to both the vehicle event and the product group
                // module; with the year it holds more than state.Param.tmaState.
                val tmaState = state.Param.tmaState.addType(args.Data, args.SelectedYear)

                //  EVENTS: dispatch vehicle selection
                appContext.getEvents().vehicleSelected(tmaState)


                val productGroupSelectorModule =
                    appContext.getModule(ProductGroupSelectorModule::class.java)

                productGroupSelectorModule.start(
                    appContext,
                    context,
                    ProductGroupSelectorModule.getArgs(
                        Helper.getCatalogType(state.Param),
                        args.Data,
                        tmaState
                    )
                )
            }
        })

        // A chassis filter change trims the chain to the expanded group (or to the first one when
        // none is expanded), because the deeper steps were chosen under the old filter.
        Events.getEvents(context).addEventHandler(this, ChassisSelectedEventArgs::class.java, object :
            Events.EventHandler<ChassisSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: ChassisSelectedEventArgs
            ) {
                BaseFragment.removeNextFragments(context)
                adapter.removeToEnd(if (state.selectedGroup == null) 0 else state.selectedGroup!!, true)
            }
        })

        // A year filter change trims the chain in the same way as a chassis change.
        Events.getEvents(context).addEventHandler(this, YearsSelectedEventArgs::class.java, object :
            Events.EventHandler<YearsSelectedEventArgs> {
            override fun onEvent(
                sender: Any?,
                args: YearsSelectedEventArgs
            ) {
                BaseFragment.removeNextFragments(context)
                adapter.removeToEnd(if (state.selectedGroup == null) 0 else state.selectedGroup!!, true)
            }
        })
    }


    /**
     * Expanding a group triggers onGroupExpanded, which installs that group's filters and
     * refreshes its screen.
     */
    override fun refresh() {
        showData()
        // With a single group it is always opened; otherwise the saved expanded index is reopened,
        // and nothing is expanded when it is null.
        if (adapter.groupCount == 1) listView.expandGroup(0) else if (state.selectedGroup != null) listView.expandGroup(
            state.selectedGroup!!
        )
        vehicleSelectorFilters?.refresh()
    }

    fun showData() {
        // Passes the adapter its own group list (or an empty one) with notification on, so the
        // list redraws and the title is recomputed.
        adapter.setItems(if (adapter.groups != null) adapter.groups else ArrayList(), true)
        if (onTitleChanged != null) onTitleChanged!!(adapter.title)
    }

    /**
     * Appends a step group after the expanded one; the bundle must be one that
     * AndroidAwareController.instantiate can turn into a controller.
     */
    fun addItem(bundle: Bundle, text: String? = null, image: ImageDescriptor? = null, showData: Boolean = true) {
        // The group reads its title and image back from the same bundle when it is constructed.
        ImageDescriptor.toBundle(image, bundle)
        bundle.putString("title", text)

        // Everything after the expanded group is destroyed first, so the new step replaces any
        // deeper ones. E.g. groups 0..2 with group 0 expanded keeps only group 0 and the new group
        // gets position 1.
        adapter.removeToEnd(if (state.selectedGroup == null) 0 else state.selectedGroup!!, false)
        var groups = adapter.groups
        if (groups == null) groups = ArrayList()
        // Position equals the list index the group is about to take, and the group's data set
        // observer compares it with the expanded index.
        val element = Group(bundle, groups.size)


        groups.add(element)
        adapter.setItems(groups, false)
        if (showData) {
            showData()
            // Expanding the new last group collapses the previous one through onGroupExpanded, so
            // only the newest step stays open.
            listView.expandGroup(adapter.groupCount - 1)
        }
    }

    /**
     * The group bundles are written next to the state written by super, so restoreFromBundle can
     * read both back from one bundle.
     */
    override fun saveToBundle(bundle: Bundle) {
        super.saveToBundle(bundle)
        adapter.saveToBundle(bundle)
    }

    /**
     * Back moves up one step by opening the previous group, which also collapses the current one;
     * from the first group or with nothing open the default handling runs. E.g. expanded index 2
     * opens group 1.
     */
    override fun onBackPressed(): Boolean {
        val i = state.selectedGroup
        return if (i != null && i > 0) {
            listView.expandGroup(i - 1)
            true
        } else super.onBackPressed()
    }

    override fun onDestroy() {}

    /**
     * One step of the chain, wrapping a screen controller built from the bundle; position is fixed
     * at creation.
     */
    inner class Group(val bundle: Bundle, val position: Int) {
        val text: String? = bundle.getString("title")
        val image: ImageDescriptor? = ImageDescriptor.fromBundle(bundle)
        /**
         * Each group gets its own fresh container, so its controller lives apart from the list
         * rows that show its data.
         */
        val controller: Controller<*> =
            AndroidAwareController.instantiate(appContext, Controller.createContainer(context), bundle, androidAware)
        var processEmptyView = false
        /**
         * Only the four step screens expose a list adapter; any other controller yields null and
         * so shows no children.
         */
        val adapter: TecCat_ListAdapter<*>?
            get() = if (controller is ManufacturerScreen) controller.adapter else if (controller is SeriesScreen) controller.adapter else if (controller is ModelsScreen) controller.adapter else if (controller is TypeScreen) controller.adapter else null

        /**
         * The false flag is passed to each screen's own onItemSelected unchanged.
         */
        fun onItemSelected(item: Int) {
            if (controller is ManufacturerScreen) controller.onItemSelected(
                item,
                false
            ) else if (controller is SeriesScreen) controller.onItemSelected(
                item,
                false
            ) else if (controller is ModelsScreen) controller.onItemSelected(
                item,
                false
            ) else if (controller is TypeScreen) controller.onItemSelected(
                item,
                false
            )
        }

        /**
         * Called when the group is expanded: the filter panel is emptied and then filled with the
         * filters of this screen type before the screen itself refreshes.
         */
        fun refresh() {
            vehicleSelectorFilters?.clean()
            if (controller is ManufacturerScreen) {
                // The favourites switch is offered only when the manufacturer list has more than
                // one data set, and then reflects whether the primary set is shown; null hides it.
                vehicleSelectorFilters?.setFavourites(if (controller.hasMultipleDataSets()) controller.isDataSetPrimary() else null)
                vehicleSelectorFilters?.setChassisFilters(controller.chassisController)
            } else if (controller is SeriesScreen) {
                vehicleSelectorFilters?.setChassisFilters(controller.chassisFilterController)
                vehicleSelectorFilters?.setYearsFilters(controller.yearsFilterController)
            } else if (controller is ModelsScreen) {
                vehicleSelectorFilters?.setChassisFilters(controller.chassisFilterController)
                vehicleSelectorFilters?.setYearsFilters(controller.yearsFilterController)
            } else if (controller is TypeScreen) {
                vehicleSelectorFilters?.setYearsFilters(controller.yearsFilterController)
                vehicleSelectorFilters?.setFuelFilters(controller.fuelTypeFilterController)
            }
            controller.refresh()
        }

        /**
         * Collects the controller's instance state and its own state into a new bundle;
         * restoreFromBundle later builds a Group from exactly this bundle.
         */
        fun saveToBundle(): Bundle {
            val bundle = Bundle()
            controller.onSaveInstanceState(bundle)
            controller.saveToBundle(bundle)
            return bundle
        }

        /**
         * Clears the selections deeper than this step from the shared parameters before the
         * controller is destroyed; e.g. dropping a SeriesScreen group clears model and vehicle but
         * keeps the series.
         */
        fun destroy() {
            if (controller is ManufacturerScreen) {
                state.Param.kSeries = null
                state.Param.kMod = null
                state.Param.Vehicle = null
            } else if (controller is SeriesScreen) {
                state.Param.kMod = null
                state.Param.Vehicle = null
            } else if (controller is ModelsScreen) {
                state.Param.Vehicle = null
            }
            controller.destroy()
        }

        /**
         * The observer links the screen's data to the outer list: it marks an empty result,
         * updates favourites and redraws the children.
         */
        init {
            // Detect when the added dataset is empty
            if (adapter != null) adapter!!.registerDataSetObserver(object : DataSetObserver() {
                var prevCount: Int? = null
                override fun onChanged() {
                    val count = if (adapter == null) 0 else adapter!!.count
                    // An empty result makes getChildrenCount report one child, so getChildView can
                    // show the not-available row.
                    processEmptyView = count == 0

                    if (controller is ManufacturerScreen) {
                        vehicleSelectorFilters?.setFavourites(
                            if (controller.hasMultipleDataSets())
                                controller.isDataSetPrimary() else null
                        )
                    }

                    // The outer adapter only mirrors the inner one, so it must be notified for the
                    // child rows to change.
                    this@VehicleSelectorPhone.adapter.notifyDataSetChanged()

                    // The elvis binds tighter than ==, so this is true on the first change or when
                    // the count did not change, and only for the expanded group. E.g. counts 0
                    // then 20 then 20 scroll on the first and third change, not on the second.
                    if (prevCount ?: count == count && position == state.selectedGroup) listView.postDelayed(Runnable {
                        // Rechecked after the 100 ms delay because another group may have been
                        // expanded meanwhile; the scroll brings the group header to the top over
                        // 500 ms.
                        if (state.selectedGroup != null && state.selectedGroup == position) listView.smoothScrollToPositionFromTop(
                            position,
                            0,
                            500
                        )
                    }, 100)
                    prevCount = count
                }
            })
            // Every screen routes its data loaders through getUIDataLoader; the manufacturer
            // screen also switches its list when favourites change.
            if (controller is ManufacturerScreen) {
                controller.UIDataLoaderProvider = object :
                    F.Function<IDataLoader<*, *>?, IDataLoader<*, *>?> {
                    override fun perform(loader: IDataLoader<*, *>?): IDataLoader<*, *>? {
                        return getUIDataLoader(loader)
                    }
                }

                Events.getEvents(context)
                    .addEventHandler(this@VehicleSelectorPhone,
                    FavouritesChangedEventArgs::class.java,
                        object : Events.EventHandler<FavouritesChangedEventArgs> {
                            override fun onEvent(sender: Any?, args: FavouritesChangedEventArgs) {
                                controller.toggleList()
                            }
                        })
            } else if (controller is SeriesScreen) {
                controller.UIDataLoaderProvider = object :
                    F.Function<IDataLoader<*, *>?, IDataLoader<*, *>?> {
                    override fun perform(loader: IDataLoader<*, *>?): IDataLoader<*, *>? {
                        return getUIDataLoader(loader)
                    }
                }
            } else if (controller is ModelsScreen) {
                controller.UIDataLoaderProvider = object :
                    F.Function<IDataLoader<*, *>?, IDataLoader<*, *>?> {
                    override fun perform(loader: IDataLoader<*, *>?): IDataLoader<*, *>? {
                        return getUIDataLoader(loader)
                    }
                }
            } else if (controller is TypeScreen) {
                controller.UIDataLoaderProvider = object :
                    F.Function<IDataLoader<*, *>?, IDataLoader<*, *>?> {
                    override fun perform(loader: IDataLoader<*, *>?): IDataLoader<*, *>? {
                        return getUIDataLoader(loader)
                    }
                }
                // The type list pages on the outer list view, because its rows are shown as
                // children of that list.
                controller.paging?.setListView(listView)
            }
        }
    }

    /**
     * Groups are the steps; children are plain row indices into each group's own list adapter.
     */
    inner class Adapter :
        TecCat_ExpandableListAdapter<Group, Int>(context, R.layout.vehicle_selector_section_item, 0, null) {
        val GROUPS_KEY = "GROUPS"
        /**
         * With one group its text is the title; with more, the first group is left out and the
         * rest are joined. E.g. texts A, B, C give "B - C".
         */
        val title: String?
            get() = if (groups == null || groups.isEmpty()) null else if (groups.size == 1) groups[0].text else groups.subList(
                1,
                groups.size
            )
                .joinToString(" - ") { it.text?: "" }

        /**
         * Destroys and removes every group after index, walking from the end so the indices still
         * to visit stay valid and the deepest selections are cleared first; index 0 keeps only the
         * first group.
         */
        fun removeToEnd(index: Int, notifyDataSetChanged: Boolean) {
            if (groups != null) {
                var i = groups.size - 1
                while (i >= index + 1) {
                    groups[i].destroy()
                    groups.removeAt(i)
                    i--
                }
            }
            if (notifyDataSetChanged) notifyDataSetChanged()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View? {
            var convertViewLocal = convertView
            if (convertViewLocal == null) convertViewLocal =
                inflater.inflate(groupResId, parent, false)
            val group = getGroup(groupPosition)
            (Utils.ViewHolder.get(convertViewLocal, R.id.title) as TextView).text = group.text
            val imageView = Utils.ViewHolder.get(convertViewLocal, R.id.image) as ImageView
            // INVISIBLE rather than GONE keeps the title at the same offset whether or not an
            // image is present.
            F.setViewVisibility(imageView, if (group.image == null) View.INVISIBLE else View.VISIBLE)
            ImageLoader.load(group.image, imageView)
            // The activated state marks the selected group's header.
            convertViewLocal!!.isActivated = isGroupSelected(groupPosition)
            return convertViewLocal
        }

        /**
         * Children are the indices 0 until the size of the inner adapter's items, or null when the
         * group has no adapter or no items.
         */
        override fun getChildren(group: Group?): MutableList<Int>? {
            if (group != null) {
                val adapter = group.adapter
                if (adapter != null && adapter.items != null) {
                    return adapter.items.indices.toMutableList()
                }
            }
            return null
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View? {
            val group = getGroup(groupPosition)
            // The empty row is only used while the observer has marked the group empty and the
            // inner adapter still has no rows.
            if (group.processEmptyView) {
                val adapter = group.adapter
                if (adapter != null && adapter.count == 0) return getEmptyView(parent)
            }
            // A recycled view is reused only when tagged with this same group, since views from
            // different screens' adapters are not interchangeable.
            val localConvertView = if (convertView == null
                || !group.equals(convertView.getTag(R.id.group))
            ) null else convertView
            val view = group.adapter!!.getView(childPosition, localConvertView, parent)
            view.setTag(R.id.group, group)
            return view
        }

        /**
         * Builds the row shown for an empty step, with the not-available text and no image.
         */
        fun getEmptyView(parent: ViewGroup?): View {
            val view =
                inflater.inflate(R.layout.view_image_title_item, parent,
                    false)
            (view.findViewById<View>(R.id.title) as TextView).setText(R.string.textCarNotAvailableInCountry)
            F.setViewVisibility(view.findViewById(R.id.image), false)
            return view
        }

        /**
         * The inner adapter's view type is passed through, so recycling follows the screen's own
         * row kinds.
         */
        override fun getChildType(groupPosition: Int, childPosition: Int): Int {
            val group = getGroup(groupPosition)
            val adapter = group?.adapter
            return adapter?.getItemViewType(childPosition) ?: super.getChildType(
                groupPosition,
                childPosition
            )
        }

        /**
         * A fixed upper bound on child view types; each type returned by getChildType must stay
         * below it.
         */
        override fun getChildTypeCount(): Int {
            return 256
        }

        override fun getChildrenCount(group: Group?): Int {
            val adapter = group?.adapter

            val count = if (adapter == null) 0 else adapter.count
            // At least one child while the group is marked empty, so the empty row has a place.
            // E.g. a count of 0 becomes 1.
            return if (group != null && group.processEmptyView) Math.max(count, 1) else count
        }

        override fun onGroupExpanded(groupPosition: Int) {
            // Only one group stays open: the previous one is collapsed first, so its
            // onGroupCollapsed cleans the filters before this group's refresh installs its own.
            if (state.selectedGroup != null && state.selectedGroup != groupPosition) listView.collapseGroup(
                state.selectedGroup!!
            )
            state.selectedGroup = groupPosition
            // refresh installs this group's filters and reloads its screen on every expansion.
            setSelectedIndex(groupPosition, null, true)
            getGroup(groupPosition).refresh()
        }

        /**
         * The filters belong to the expanded group, so they are cleared when it closes; the index
         * is reset only if it still points to this group.
         */
        override fun onGroupCollapsed(groupPosition: Int) {
            vehicleSelectorFilters?.clean()
            setSelectedIndex(null, null, true)
            if (state.selectedGroup != null && state.selectedGroup == groupPosition) state.selectedGroup =
                null
        }

        /**
         * Only children that resolve to a row index can be clicked.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return getChild(groupPosition, childPosition) != null
        }

        /**
         * Passes the row index of the clicked child to the group's screen.
         */
        fun onChildClicked(groupPosition: Int, childPosition: Int) {
            val group = getGroup(groupPosition)
            val child = getChild(groupPosition, childPosition)
            group.onItemSelected(child)
        }

        /**
         * Stores one bundle per group, in list order, under GROUPS_KEY.
         */
        fun saveToBundle(bundle: Bundle?) {
            val array = ArrayList<Bundle>()
            for (i in 0 until groupCount) array.add(getGroup(i).saveToBundle())
            bundle?.putParcelableArrayList(GROUPS_KEY, array)
        }

        /**
         * Returns true only if at least one group was restored.
         */
        fun restoreFromBundle(bundle: Bundle, notifyDataSetChanged: Boolean): Boolean {
            val groups = ArrayList<Group>()
            // The list is replaced with an empty one first, so a bundle without saved groups
            // leaves no old groups behind.
            setItems(groups, false)
            val array = bundle.getParcelableArrayList<Bundle>(GROUPS_KEY)
            if (array != null) for (b in array) this.groups.add(Group(b, this.groups.size))
            if (notifyDataSetChanged) notifyDataSetChanged()
            return groupCount > 0
        }
    }

    /**
     * Adds the expanded group index to the saved module state; null means no group is open.
     */
    class State : ModuleControllerState<ModuleParam>() {
        var selectedGroup: Int? = null
        override fun fromBundle(b: Bundle) {
            super.fromBundle(b)
            selectedGroup = F.getInteger(b, SELECTED_GROUP_KEY)
        }

        override fun toBundle(b: Bundle) {
            super.toBundle(b)
            F.putInteger(b, SELECTED_GROUP_KEY, selectedGroup)
        }

        companion object {
            val SELECTED_GROUP_KEY = "SELECTED_GROUP"
        }
    }

    /**
     * Hosts the controller in a fragment and sends its title changes to the fragment title.
     */
    class Fragment : ControllerFragment<VehicleSelectorPhone>() {
        override fun createController(
            appContext: AppContext,
            container: ViewGroup,
            savedInstanceState: Bundle?
        ): VehicleSelectorPhone {
            val selector =
                VehicleSelectorPhone(
                    appContext,
                    container,
                    getBundle(savedInstanceState),
                    androidAware
                )
            // Set after construction, so title changes made during the constructor are not
            // forwarded.
            selector.onTitleChanged = { title ->
                setTitle(title)
            }
            return selector
        }
    }
}
