package de.brilevia.app.module;

import android.os.Parcelable;

/**
 * Base of the parameters a module is started with. They are Parcelable, so they travel in intent
 * extras and bundles (see Param).
 */
public abstract class BaseModuleParam implements Parcelable
{
}
