// Stand-in for play-services' Result: whatever a call completes with carries a status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
