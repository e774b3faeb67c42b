package de.brilevia.modules.productGroupSelector.ui;

import de.brilevia.object.EnumHelper;

/** The product-group selector screen. */
public class ProductGroupSelectorScreen {

    /** How product groups are offered: the fast-click strip or the group tree. */
    public enum ProductGroupScreenType implements EnumHelper.CodeEnum {
        FastClick(0), Tree(1);

        final int code;

        ProductGroupScreenType(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }
}
