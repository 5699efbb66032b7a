package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 *
 *  Action: "mail notification".<br>
 *  This class implements the "mail notification" action of a trigger.
 */
public class MailNotificationAction extends Action {
  static final GUID MAIL_NOTIFICATION_ACTION_UID =
    new GUID("{36F24E38-F042-4F6A-A536-3A33AB194FAF}");

  /**
   * Null for actions created locally, so their getData sends only the UID. Server-provided actions
   * keep the data they came with.
   */
  private JPack actionData = null;

  /**
   * Constructor for new action.
   */
  public MailNotificationAction() {
    super(MAIL_NOTIFICATION_ACTION_UID);
  }

  /**
   * Constructor for action provided by server.
   * @param actionData The action details (returned by the server)
   * @param binding the context for the new condition. may not be <code>null</code>
   */
  MailNotificationAction(JPack actionData, Binding binding) {
    super(MAIL_NOTIFICATION_ACTION_UID, binding);
    this.actionData = actionData;
  }

  protected JPack getActionData(Binding binding)
      throws InvalidTypeException, CumulusException {
    return actionData;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof MailNotificationAction))
      return false;
    return true;
  }

  /**
   * Every mail action equals every other, so all have the same hash.
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return MAIL_NOTIFICATION_ACTION_UID.hashCode();
  }

}
