package de.brilevia.app.module;

/** A feature module kept by the AppContext module registry. */
public interface IModule {
    /** True when the module is to be dropped on a fresh start (it holds user data). */
    boolean onClear();
}
