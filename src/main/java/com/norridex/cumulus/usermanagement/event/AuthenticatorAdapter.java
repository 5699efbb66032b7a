package com.norridex.cumulus.usermanagement.event;

/**
 * Every listener method is a no-op here, so subclasses override only the events they need.
 */
public class AuthenticatorAdapter
implements AuthenticatorListener {

	/**
	 * Invoked when a new user is created locally or remotely
	 *
	 * @param evt UserEvent
	 */
	public void userAdded (UserEvent evt) {
	}

	/**
	 * Invoked when a user is edited locally or remotely
	 *
	 * @param evt UserEvent
	 */
	public void userUpdated (UserEvent evt) {
	}

	/**
	 * Invoked when a user is deleted locally or remotely
	 *
	 * @param evt UserEvent
	 */
	public void userDeleted (UserEvent evt) {
	}

	/**
	 * Invoked when a new role is created locally or remotely
	 *
	 * @param evt RoleEvent
	 */
	public void roleAdded (RoleEvent evt) {
	}

	/**
	 * Invoked when a role is edited locally or remotely
	 *
	 * @param evt RoleEvent
	 */
	public void roleUpdated (RoleEvent evt) {
	}

	/**
	 * Invoked when a role is deleted locally or remotely
	 *
	 * @param evt RoleEvent
	 */
	public void roleDeleted (RoleEvent evt) {
	}

	/**
	 * No-op. The event's getName holds the old role name and getNewName the new one.
	 */
	public void roleRenamed (RoleEvent evt) {
	}

	/**
	 * Invoked when a field is created locally or remotely
	 *
	 * @param evt FieldEvent
	 */
	public void fieldAdded (FieldEvent evt) {
	}

	/**
	 * Invoked when a field has changed locally or remotely
	 *
	 * @param evt FieldEvent
	 */
	public void fieldUpdated (FieldEvent evt) {
	}

	/**
	 * Invoked when a field has been deleted locally or remotely
	 *
	 * @param evt FieldEvent
	 */
	public void fieldDeleted (FieldEvent evt) {
	}

}
