package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * The condition parameter for <CODE>Trigger</CODE>.
 */
public abstract class Condition {
  public static final int CONDITION_TYPE_FIELD_VALUE_CHANGED = JPack.buildKey("FVal");

  /**
   * Null until bound. getData throws while it is null.
   */
  private Binding binding;

  protected int type;

  /**
   * Constructor for new conditions.
   * The condition must be bound before it can be added to a server.
   * @param type the type of the condition.
   */
  protected Condition(int type) {
    this(type, null);
  }

  /**
   * Constructor for conditions provided by a server.
   * Conditions constructed with this constructor may be directly added
   * to the same server.
   * @param type the type of the new condition
   * @param binding the context for the new condition. may be <code>null</code>
   */
  protected Condition(int type, Binding binding) {
    this.type = type;
    this.binding = binding;
  }

  /**
   * Updates context links.
   * @param binding new context. may be <code>null</code> for conditions
   * which are not associated with a server.
   */
  final void bind(Binding binding) {
    this.binding = binding;
  }

  /**
   * Gets the type of the condition (see <code>CONDITION_TYPE_*</code>).
   */
  public int getType() {
    return type;
  }

  protected abstract JPack getConditionData(Binding binding)
      throws InvalidTypeException, CumulusException;

  /**
   * Generates the condition data for <code>setTriggers</code>.
   * <br><code>bind</code> must have been called before.
   */
  final JPack getData() throws InvalidTypeException, CumulusException {
    if (binding == null)
      throw new InvalidTypeException("Condition not bound!");

    final JPack data = JPack.newRecordPack();
    data.putInt(Trigger.KEY_TRIGGER_CONDITION_TYPE, type);

    JPack conditionData = getConditionData(binding);

    if (conditionData != null) {
      data.putPackage(Trigger.KEY_TRIGGER_CONDITION_DATA, conditionData);
    }
    return data;
  }
  public abstract boolean equals(Object obj);
  public abstract int hashCode();
}
