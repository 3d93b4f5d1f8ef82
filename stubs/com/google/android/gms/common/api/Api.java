// Stand-in for play-services' Api: a key that a GoogleApiClient holds its client (AnyClient) under.
package com.google.android.gms.common.api;

public final class Api {
    public interface AnyClient {
    }
}
