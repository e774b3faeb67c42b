package de.brilevia.app.module;

import android.content.Intent;

/**
 * Puts a module parameter into intent extras and reads it back.
 */
public class Param
{
    public static final String EXTRA_PARAM = "de.brilevia.app.module.Param";

    /**
     * @return the parameter written by toIntent, or null when the intent carries none
     */
    public static Object fromIntent(Intent intent)
    {
        // The parameter class is the app's own, so the extras need the app's class loader.
        intent.setExtrasClassLoader(Param.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_PARAM);
    }

    public static void toIntent(Intent intent, BaseModuleParam param)
    {
        intent.putExtra(EXTRA_PARAM, param);
    }
}
