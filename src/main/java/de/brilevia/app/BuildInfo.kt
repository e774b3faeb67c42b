/*
 * Reads per-project build metadata from Android string resources named like "<project>_buildId",
 * producing one BuildInfo per project name given. A lookup that fails yields "unset" instead of
 * throwing.
 */
package de.brilevia.app

import android.content.Context

class BuildInfo(val project: String, val id: String, val branch: String, val source: String, val timeStamp: String) {
  companion object {
    fun getList(context: Context, vararg projects: String): List<BuildInfo> {
      return projects.map { BuildInfo.get(context, it) }
    }
    
    fun get(context: Context, project: String): BuildInfo {
      return BuildInfo(
          getString("${project}_buildProject", context),
          getString("${project}_buildId", context),
          getString("${project}_buildBranch", context),
          getString("${project}_buildSource", context),
          getString("${project}_buildTimeStamp", context))
    }

    private fun getString(identifier: String, context: Context, defaultValue: String = "unset"): String {
      return try {
        // getIdentifier returns 0 for an unknown name, so getString throws and the catch returns
        // the default.
        context.getString(context.resources.getIdentifier(identifier, "string", context.packageName))
      } catch (e: Exception) {
        defaultValue
      }
    }
  }


}
