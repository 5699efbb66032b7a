package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * A condition that will be triggered when a field is changed.
 */
public class FieldValueChangedCondition extends Condition {
  /**
   * The server stores the watched field by short ID, not by GUID.
   */
  static final int KEY_FIELD_SHORT_ID = JPack.buildKey("Fild");

  private GUID fieldUID;

  /**
   * Creates a new condition.
   * @param fieldUID the field to watch
   */
  public FieldValueChangedCondition(GUID fieldUID) {
    super(CONDITION_TYPE_FIELD_VALUE_CHANGED);
    this.fieldUID = fieldUID;
  }

  /**
   * Constructor for existing conditions.
   * @param conditionData The condition details (returned by the server)
   * @param binding the context for the new condition. may not be <code>null</code>
   * @throws DeadTriggerException if the data provided by server no longer matches
   * the field layout.
   */
  FieldValueChangedCondition(JPack conditionData, Binding binding)
      throws InvalidTypeException, DeadTriggerException {
    super(CONDITION_TYPE_FIELD_VALUE_CHANGED, binding);

    Layout layout;
    switch (binding.getSourceType()) {
      case TriggerManager.SOURCE_TYPE_RECORD:
      case TriggerManager.SOURCE_TYPE_RECORDS:
        layout = binding.getCatalog().getRecordLayout();
        break;
      case TriggerManager.SOURCE_TYPE_CATEGORY:
      case TriggerManager.SOURCE_TYPE_CATEGORIES:
        layout = binding.getCatalog().getCategoryLayout();
        break;
      default:
        throw new InvalidTypeException();
    }
    // A missing short ID is malformed data. A short ID absent from the layout raises
    // DeadTriggerException, which Trigger turns into an UnknownCondition.
    try {
      fieldUID =
          layout.getFieldDefinitions()
          .getFieldDefinitionByID(
              conditionData.getInt(KEY_FIELD_SHORT_ID))
              .getFieldUID();
    } catch(JPack.NoSuchElementException e) {
      throw new InvalidParameterException("Invalid condition data. field short ID is missing");
    } catch(CumulusException e) {
      // field not found in layout
      throw new DeadTriggerException();
    }
  }

  /**
   * Generates the condition data for <code>setTriggers</code>.
   * @throws InvalidTypeException if binding Source Type is not supported.
   */
  protected JPack getConditionData(Binding binding)
      throws InvalidTypeException, CumulusException {
    Layout layout;
    switch (binding.getSourceType()) {
      case TriggerManager.SOURCE_TYPE_RECORD:
      case TriggerManager.SOURCE_TYPE_RECORDS:
        layout = binding.getCatalog().getRecordLayout();
        break;
      case TriggerManager.SOURCE_TYPE_CATEGORY:
      case TriggerManager.SOURCE_TYPE_CATEGORIES:
        layout = binding.getCatalog().getCategoryLayout();
        break;
      default:
        throw new InvalidTypeException();
    }
    JPack conditionData = JPack.newRecordPack();
    conditionData.putInt(
        KEY_FIELD_SHORT_ID,
        layout.getFieldDefinitions().getFieldDefinitionByID(fieldUID).getShortID());
    return conditionData;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof FieldValueChangedCondition))
      return false;
    FieldValueChangedCondition ref = (FieldValueChangedCondition) obj;
    return !(
        (fieldUID != null)
          ? !fieldUID.equals(ref.fieldUID)
          : (ref.fieldUID != null));
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return (this.fieldUID != null) ? this.fieldUID.hashCode() : 0;
  }
}
