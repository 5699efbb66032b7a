package com.norridex.cumulus.db.trigger;

import java.util.ArrayList;

/**
 * The triggers are returned and passed as <CODE>TriggerList</CODE>.
 */
public class TriggerList extends ArrayList {
  private Binding binding;

  /**
   * Constructor.
   * @param capacity The capacity of the trigger list
   * @param binding The binding
   */
  TriggerList(int capacity, Binding binding) {
    super(capacity);
    this.binding = binding;
  }
  /**
   * @see java.util.List#contains(java.lang.Object)
   */
  public boolean contains(Object obj) {
    if (obj instanceof Trigger)
      ((Trigger) obj).bind(this.binding);
    return super.contains(obj);
  }
}
