/*
 * An immutable pair of an event name and value, visible only inside the tracking package.
 */
package tracking;

/**
 * An event that arrived before the trackers were set up, kept until they are.
 */
class PendingEvent {
  private final String name;
  private final String value;

  PendingEvent(String name, String value) {
    this.name = name;
    this.value = value;
  }

  String getName() {
    return name;
  }

  String getValue() {
    return value;
  }
}
