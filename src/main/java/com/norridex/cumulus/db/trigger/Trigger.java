package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.InvalidStateException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * An Cumulus DB trigger.
 * A catalog, category or record may contain triggers. The triggers are
 * stored and executed on the server.
 */
public final class Trigger {
  /*
   * Keys for the PList parameters
   */
  static int KEY_TRIGGER_INFO = JPack.buildKey("Info");
    static int KEY_TRIGGER_OWNER = JPack.buildKey("Ownr");
  static int KEY_TRIGGER_CONDITION = JPack.buildKey("Cond");
    static int KEY_TRIGGER_CONDITION_TYPE = JPack.buildKey("Type");
    static int KEY_TRIGGER_CONDITION_DATA = JPack.buildKey("TypD");
  static int KEY_TRIGGER_ACTION = JPack.buildKey("Actn");
    static int KEY_TRIGGER_ACTION_UID = JPack.buildKey("Actn");
    static int KEY_TRIGGER_ACTION_DATA = JPack.buildKey("ActD");

  /**
   * -1 marks a trigger with no ID yet; getId throws until one is set.
   */
  private int id = -1;

  private Binding binding = null;
  private Condition condition = null;
  private Action action = null;
  private JPack info = null;

  /**
   * Constructor for new triggers.
   */
  public Trigger(Condition condition, Action action) {
    this.condition = condition;
    this.action = action;
  }

  /**
   * Constructor for triggers provided by a server.
   * @param triggerData The trigger data to transform in a java object
   * @param id the trigger ID
   * @param binding the context of the new trigger. may not be <code>null</code>
   */
  Trigger(JPack triggerData, int id, Binding binding) throws InvalidTypeException {
    this.id = id;
    this.binding = binding;

    try {
      info = triggerData.getPackage(KEY_TRIGGER_INFO);

      JPack conditionPack = triggerData.getPackage(KEY_TRIGGER_CONDITION);
      int conditionType = conditionPack.getInt(KEY_TRIGGER_CONDITION_TYPE);
      JPack conditionData = null;
      if (conditionPack.hasItem(KEY_TRIGGER_CONDITION_DATA)) {
        conditionData = conditionPack.getPackage(KEY_TRIGGER_CONDITION_DATA);
      }
      // A condition type other than field-value-changed, or a field no longer in the layout, falls
      // back to UnknownCondition carrying the raw type and data.
      if (conditionType == Condition.CONDITION_TYPE_FIELD_VALUE_CHANGED) {
        try {
          condition = new FieldValueChangedCondition(conditionData, this.binding);
        } catch(DeadTriggerException e) {
          // field not found in layout. the condition falls back to an unknown condition.
        }
      }
      if (condition == null) {
        condition = new UnknownCondition(conditionType, conditionData);
      }

      JPack actionPack = triggerData.getPackage(KEY_TRIGGER_ACTION);
      GUID actionUID = actionPack.getGUID(KEY_TRIGGER_ACTION_UID);
      JPack actionData = null;
      if (actionPack.hasItem(KEY_TRIGGER_ACTION_DATA)) {
        actionData = actionPack.getPackage(KEY_TRIGGER_ACTION_DATA);
      }
      // Any action UID other than mail notification falls back to UnknownAction with the raw UID
      // and data.
      if (actionUID.equals(MailNotificationAction.MAIL_NOTIFICATION_ACTION_UID)) {
        action = new MailNotificationAction(actionData, this.binding);
      }
      if (action == null) {
        action = new UnknownAction(actionUID, actionData);
      }
    } catch (JPack.NoSuchElementException e) {
      throw new InvalidTypeException(e.getMessage(), e);
    }
  }

  /**
   * Sets the binding
   * @param binding The new binding
   */
  void bind(Binding binding) {
    this.binding = binding;
  }

  /**
   * Gets the condition of the trigger.
   * @return The condition of the trigger.
   */
  public Condition getCondition() {
    return condition;
  }
  /**
   * Gets the action of the trigger.
   * @return The action of the trigger.
   */
  public Action getAction() {
    return action;
  }

  /**
   * Built only when none came from the server. The default owner is the binding's login name, so
   * a new trigger has no info until it is bound.
   */
  private void createInfo() {
    if (info != null || binding == null)
      return;

    this.info = JPack.newRecordPack();
    // default info is the owner of the binding.
    this.info.putString(KEY_TRIGGER_OWNER, binding.getUserContext().getLoginName());
  }

  /**
   * Gets the info pack of a trigger.
   * @return the info pack of a trigger, <code>null</code> for a new trigger not yet bound.
   */
  public JPack getInfo() {
    createInfo();
    return this.info;
  }

  /**
   * Generates the trigger data for <code>setTriggers</code>.
   * <br><code>bind</code> must have been called before.
   */
  final JPack getData() throws InvalidTypeException, CumulusException {
    this.condition.bind(this.binding);
    this.action.bind(this.binding);

    JPack data = JPack.newRecordPack();
    data.putPackage(KEY_TRIGGER_INFO, getInfo());
    data.putPackage(KEY_TRIGGER_CONDITION, this.condition.getData());
    data.putPackage(KEY_TRIGGER_ACTION, this.action.getData());
    return data;
  }

  /**
   * the binding of the current trigger
   * @return the binding of the current trigger
   */
  Binding getBinding() {
    return binding;
  }

  private void doBind() {
    if (this.action != null)
      this.action.bind(this.binding);
    if (this.condition != null)
      this.condition.bind(this.binding);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof Trigger))
      return false;
    Trigger ref = (Trigger) obj;
    doBind();
    ref.doBind();
    return !((
      (action != null)
        ? !action.equals(ref.action)
        : (ref.action != null))
        || ((condition != null) ? !condition.equals(ref.condition) : (ref.condition != null))
        || ((getInfo() != null) ? !getInfo().equals(ref.getInfo()) : (ref.getInfo() != null)));
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Combines the same parts equals compares, with 29 as the multiplier. getInfo may create the
    // default info here too.
    int result = (condition != null) ? condition.hashCode() : 0;
    result = 29 * result + ((action != null) ? action.hashCode() : 0);
    result = 29 * result + ((getInfo() != null) ? getInfo().hashCode() : 0);
    return result;
  }

  /**
   * Returns the trigger ID
   * @return The trigger ID.
   * @throws InvalidStateException if ID not defined
   */
  public int getId() throws InvalidStateException {
    if (id == -1)
      throw new InvalidStateException("Trigger has no ID");
    return id;
  }

  /**
   * Sets the trigger ID
   * @param id The trigger ID
   */
  void setID(int id) {
    this.id = id;
  }
}
