// Stand-in for the outside event publisher that perf subscribes to; nothing of it is called here.
package events;

public class EventPublisher {
}
