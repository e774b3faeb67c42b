/*
 * Carries the settings display type to SettingsActivity through a Parcel.
 */
package de.brilevia.modules.settings

import android.os.Parcel
import android.os.Parcelable
import de.brilevia.app.module.BaseModuleParam

class ModuleParam(val displayType: SettingsModule.DisplayType):BaseModuleParam() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the enum name is written; createFromParcel reads it back with valueOf, so renaming
        // a constant breaks parcels already written.
        parcel.writeString(displayType.name)
    }

    class Creator: Parcelable.Creator<ModuleParam> {
        override fun createFromParcel(parcel: Parcel): ModuleParam {
            return ModuleParam(SettingsModule.DisplayType.valueOf(parcel.readString()))

        }

        override fun newArray(size: Int): Array<ModuleParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleParam> = Creator()
    }
}
