/*
 * Declares two int arrays of attribute ids, five in themeAttrIds and two in listAttrIds, kept in
 * the order written.
 */
package com.sollalix.online;

public final class StyleableIds {

    public static final int[] themeAttrIds = {
            2130968668,
            2130968683,
            2130969309,
            2130969551,
            2130969577,
    };

    public static final int[] listAttrIds = {
            2130969612,
            2130969705
    };

}
