// Stand-in for play-services' Auth entry point: c is the sign-in Api.
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api c = new Api();

    private Auth() {
    }
}
