package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * The action parameter for <CODE>Trigger</CODE>.
 */
public abstract class Action {
  protected Binding binding;
  protected GUID actionUID;

  /**
   * Constructor for new action.
   */
  public Action(GUID actionUID) {
    this.actionUID = actionUID;
  }

  /**
   * Constructor for action provided by server.
   */
  protected Action(GUID actionUID, Binding binding) {
    this.actionUID = actionUID;
    this.binding = binding;
  }

  public GUID getActionUID() {
    return actionUID;
  }
  /**
   * Updates context links.
   * @param binding new context. may no be <code>null</code>.
   */
  final void bind(Binding binding) {
    this.binding = binding;
  }

  protected abstract JPack getActionData(Binding binding) throws InvalidTypeException, CumulusException;

  /**
   * Generates the action data for <code>setTriggers</code>.
   * @throws InvalidTypeException if no binding was set
   * @throws CumulusException
   */
  final JPack getData() throws InvalidTypeException, CumulusException {
    if (this.binding == null)
      throw new InvalidTypeException("Action not bound!");

    final JPack data = JPack.newRecordPack();
    data.putGUID(Trigger.KEY_TRIGGER_ACTION_UID, actionUID);

    JPack actionData = getActionData(this.binding);

    if (actionData != null) {
      data.putPackage(Trigger.KEY_TRIGGER_ACTION_DATA, actionData);
    }
    return data;
  }

  public abstract int hashCode();

  public abstract boolean equals(Object obj);
}
