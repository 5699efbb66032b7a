package com.norridex.cumulus.db.trigger;

/**
 * Thrown when trigger data from the server no longer matches the field layout.
 */
public class DeadTriggerException extends Exception {
  public DeadTriggerException() {
    super();
  }
}
