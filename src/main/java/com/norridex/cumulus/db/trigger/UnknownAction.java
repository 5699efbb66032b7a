package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * Represents an action that is not recognized by this client version. 
 * 
 * <p>An UnknownAction object holds the raw action data and the Action GUID,
 * so that triggers with unknown actions can be kept and written back
 * unchanged.
 */

public class UnknownAction extends Action
{
	private JPack actionData;

	public UnknownAction(GUID actionUID, JPack actionData)
	{
		super(actionUID);
		this.actionData = actionData;
	}

	protected JPack getActionData(Binding binding)
			throws InvalidTypeException, CumulusException
	{
		return actionData;
	}

	/**
	 * Only the raw action data decides equality; the action GUID is not compared.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof UnknownAction))
			return false;

		final UnknownAction unknownAction = (UnknownAction) o;

		final JPack actionData = extractActionData(this);
		final JPack unknownActionActionData = extractActionData(unknownAction);
		if (actionData != null ? !actionData.equals(unknownActionActionData)
				: unknownActionActionData != null)
			return false;

		return true;
	}

	/**
	 * Any exception while reading the data is swallowed and treated as null, so two actions whose
	 * data cannot be read compare equal.
	 */
	private JPack extractActionData(UnknownAction unknownAction)
	{
		JPack actionData = null;
		try {
			actionData = unknownAction.getActionData(unknownAction.binding);
		} catch (Exception e) {
			// do not care
		}
		return actionData;
	}

	public int hashCode()
	{
		return (actionData != null ? actionData.hashCode() : 0);
	}
}
