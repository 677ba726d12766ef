// Stand-in for IronSource's banner size: the one size the game asks for.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    /**
     * Only BANNER exists, with no width or height, unlike IronSource, which also offers sizes such
     * as LARGE and RECTANGLE.
     */
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");

    private final String description;

    private ISBannerSize(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
