/*
 * Resolves which catalog type a module should use, and maps each menu link type to its icon
 * drawable and its display text. The object holds no state, so its functions can be called in any
 * order. Only getText depends on a Context, which it uses to load localized strings.
 */
package de.brilevia.modules.vehicleSelectionModule

import android.content.Context
import de.brilevia.enums.ECatalogType
import de.brilevia.modules.vehicleSelectionModule.ui.TypeMenuViewer.LinkType
import de.brilevia.teccat.core.R

internal object Helper {

	fun getCatalogType(param: ModuleParam): ECatalogType {
		// An Lcv catalog with kMod present is split by FzgTyp: a value of 1 yields Pkw, and any
		// other value or null yields Nkw. Every other catalog type, or a null kMod, is returned
		// unchanged.
		return if (param.kMod==null || param.catalogType!=ECatalogType.Lcv)
			param.catalogType
		else if (param.kMod.FzgTyp?.toInt()==1) ECatalogType.Pkw
		else ECatalogType.Nkw
	}

	/**
	 * With no else branch, each LinkType value must have its own branch here and in getText.
	 */
	fun getImageResId( item: LinkType) = when(item) {
		LinkType.Top10GenArts -> R.drawable.top10_icon_72
		LinkType.Eurotax -> R.drawable.eurotax_icon_72
		LinkType.DAT -> R.drawable.dat_icon_72
		LinkType.Details -> R.drawable.info_icon_72
		LinkType.RepairTimes -> R.drawable.repair_times_icon_72
		LinkType.ServiceData -> R.drawable.service_data_icon_72
		LinkType.AutoData -> R.drawable.autodata_icon_72
		LinkType.HaynesInspection -> R.drawable.hpro_inspection_icon_72
		LinkType.HaynesTechnical -> R.drawable.hpro_technical_icon_72
		LinkType.FastCalculator -> R.drawable.fast_calculator_icon_72
	}

	fun getText(context: Context, item: LinkType): String = when(item) {
			LinkType.Top10GenArts -> context.getString(R.string.textTopTenGenArts)
			LinkType.Eurotax -> context.getString(R.string.textEurotaxTitle)
			LinkType.DAT -> context.getString(R.string.textGpsTitle)
			LinkType.Details -> context.getString(R.string.textDetails)
			LinkType.RepairTimes -> context.getString(R.string.textRepairTimes)
			LinkType.ServiceData ->  context.getString(R.string.textServiceData)
			LinkType.AutoData -> context.getString(R.string.textAutodata)
			LinkType.HaynesInspection -> getHaynesInspectionTitle(context)
			LinkType.HaynesTechnical -> getHaynesTechnicalTitle(context)
			LinkType.FastCalculator -> context.getString(R.string.textFastCalculator)
	}

	/**
	 * Joins two localized strings with " - ", giving a title of the form "HaynesPro - Inspection
	 * data".
	 */
	internal fun getHaynesInspectionTitle(context: Context): String {
		return String.format("%s - %s",
			context.getString(R.string.textHaynesPro),
			context.getString(R.string.textInspectionData))
	}

	internal fun getHaynesTechnicalTitle(context: Context): String {
		return String.format("%s - %s",
			context.getString(R.string.textHaynesPro),
			context.getString(R.string.textTechnicalData))
	}
}
