/*
 * Lists the action rows the article detail can show. Each constant carries the string resource id
 * of its row label, set once by the constructor.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import de.brilevia.teccat.core.R;

/** Action rows of the article detail; StringResId is the row text. */
public enum ArticleDetailAction {
    ERPInfo(R.string.textErpInformation),
    PartList(R.string.textStueckliste),
    AccessoryList(R.string.textAccessoryList),
    Vehicles(R.string.textVehicles),
    Bikes(R.string.textMotorcycle),
    UtilityNumber(R.string.textGebrauchsnummern),
    ReferenceNumber(R.string.override_textReferenznummern),
    EanNumber(R.string.textEAN),
    ReplacedParts(R.string.textReplacementParts),
    AlternativeNumbers(R.string.textAlternativeNumbers),
    RepairTimes(R.string.textRepairTimes),
    ParentArticles(R.string.textParentArticleList),
    /**
     * values() returns the constants in this declaration order.
     */
    ReplacementArticles(R.string.override_textShowAlternatives);

    public final int StringResId;

    ArticleDetailAction(int stringResId) {
        this.StringResId = stringResId;
    }
}
