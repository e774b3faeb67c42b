package de.brilevia.enums;

/**
 * Modules a user may have (see UserConfig.hasModule).
 */
public enum EModule
{
    /** Offers */
    Offers,
    /** Repair times (Arbeitswerte) from TecDoc */
    ShowTk,
    /** Repair times (Arbeitswerte) from AwDoc */
    ShowAw
}
