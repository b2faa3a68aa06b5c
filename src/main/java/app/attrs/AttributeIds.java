/*
 * Holds integer positions into two attribute-id arrays: indices 0 and 1 fit the two-entry
 * colorAttrs, and 0 through 6 fit the seven-entry styleableAttrs, so any read must stay within
 * those ranges.
 */
package app.attrs;

/**
 * Provides access to custom view attribute arrays and their indices.
 */

public final class AttributeIds {

    public static final int defaultIndex = 0;

    public static final int shapeIndex = 1;

    public static final int fallbackIndex = 0;

    public static final int sizeIndex = 1;

    public static final int colorIndex = 2;

    public static final int paddingIndex = 3;

    public static final int marginIndex = 4;

    public static final int iconIndex = 5;

    public static final int textIndex = 6;


    /**
     * Only positions 0 and 1 are valid here.
     */
    public static final int[] colorAttrs = {2130969133, 2130969477};

    /** Styleable attributes */

    public static final int[] styleableAttrs = {16842931, 2130969142, 2130969143, 2130969144, 2130969193, 2130969203, 2130969204};

}
