/*
 * Settings module that opens SettingsActivity; getArgs builds the parameter selecting either all
 * settings or only the basket display.
 */
package de.brilevia.modules.settings

import android.content.Context
import de.brilevia.app.AppContext
import de.brilevia.app.module.AppModule

class SettingsModule(appContext: AppContext) : AppModule(appContext) {
    enum class DisplayType{
        All,
        Basket
    }

    override fun onStart(appContext: AppContext, activity: Context?, args: Any?) {
        // args must be a ModuleParam, as getArgs returns, and activity must not be null.
        SettingsActivity.startActivity(activity!!, args as ModuleParam)
    }

    companion object {
        fun getArgs(displayType:DisplayType=DisplayType.All):Any{
            return ModuleParam(displayType)
        }
    }
}
