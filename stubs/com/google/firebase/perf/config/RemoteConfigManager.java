// Stand-in for the perf SDK's remote-config manager; nothing of it is called here.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
}
