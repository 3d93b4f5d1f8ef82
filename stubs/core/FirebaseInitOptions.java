// Stand-in for the outside startup options; their presence turns on app-start tracing.
package core;

public class FirebaseInitOptions {
}
