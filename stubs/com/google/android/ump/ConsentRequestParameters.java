// Stand-in for the UMP consent request parameters; the stand-in consent needs nothing from them.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    /**
     * This Builder takes no settings, unlike UMP's, which has setters such as the under-age tag
     * and debug settings.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
