/*
 * Resolves an AppContext, preferring the override given to the constructor and otherwise falling
 * back to TeccatApp's context.
 */
package de.brilevia.app

class AppContextProvider(private val contextOverride: AppContext? = null) : AppContextAware {
  override val appContext: AppContext
    get() = contextOverride ?: staticAppContext

  companion object {
    @JvmStatic
    val staticAppContext: AppContext
      get() = TeccatApp.getAppContext()
  }
}
