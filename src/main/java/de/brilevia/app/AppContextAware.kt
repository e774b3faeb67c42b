/*
 * Supplies implementers a default appContext taken from TeccatApp.getAppContext().
 */
package de.brilevia.app

interface AppContextAware {
  val appContext: AppContext
    get() = TeccatApp.getAppContext()
}
