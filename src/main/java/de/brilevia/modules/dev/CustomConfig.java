package de.brilevia.modules.dev;

/** Settings the dev build runs with instead of the build's own (catalogue, trader, service). */
public class CustomConfig {
    public Integer CatalogId;
    public String AppGUID;
    public Integer TraderId;
    public String ServiceURL;
    public boolean HDModeEnabled;
    public boolean SendOrderV2Enabled;
    public boolean isValid;
}
