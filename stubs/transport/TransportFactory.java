// Stand-in for the outside transport factory that perf events are sent through; nothing of it is called here.
package transport;

public class TransportFactory {
}
