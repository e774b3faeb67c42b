package de.brilevia.data;

/**
 * The app module (screen or data source) a tracking state or article list belongs to.
 */
public enum TecCatModule {
    Catalog,
    MiniFastClick,
    DAT,
    EUROTAX,
    Top10GenericArticles,
    VehicleDetails,
    ServiceData_HAYNESPRO,
    ServiceData_AUTODATA,
    ArticleDetails,
    PartList,
    AccessoryList,
    UtilityNumberList,
    ReferenceNumberList,
    EanNumberList,
    ReplacementNumberList,
    AlternativeNumberList,
    ErpInformation,
    Basket
}
