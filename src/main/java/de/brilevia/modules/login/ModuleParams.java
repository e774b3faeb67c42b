/*
 * Empty start parameter of the login module: it has no fields, so parceling writes nothing and
 * CREATOR rebuilds a fresh instance, which lets the object travel in an Intent.
 */
package de.brilevia.modules.login;

import android.os.Parcel;

import de.brilevia.app.module.BaseModuleParam;

/**
 * Start parameter of the login module.
 */
public class ModuleParams extends BaseModuleParam
{
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Creator<ModuleParams> CREATOR = new Creator<ModuleParams>()
    {
        @Override
        public ModuleParams createFromParcel(Parcel source)
        {
            return new ModuleParams();
        }

        @Override
        public ModuleParams[] newArray(int size)
        {
            return new ModuleParams[size];
        }
    };
}
