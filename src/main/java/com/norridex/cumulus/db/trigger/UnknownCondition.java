package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

/**
 * Represents a condition that is not recognized by this client version. 
 * 
 * <p>An UnknownCondition object holds the raw condition data and the
 * condition type, so that triggers with unknown conditions can be kept
 * and written back unchanged.
 */
public class UnknownCondition extends Condition
{
	private JPack conditionData;

	UnknownCondition(int conditionType, JPack conditionData)
	{
		super(conditionType);
		this.conditionData = conditionData;
	}

	protected JPack getConditionData(Binding binding)
			throws InvalidTypeException, CumulusException
	{
		return conditionData;
	}

	/**
	 * Only the raw condition data decides equality. The condition type given to the superclass is
	 * not compared, so unknown conditions of different types with equal data are equal.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof UnknownCondition))
			return false;

		final UnknownCondition unknownCondition = (UnknownCondition) o;

		if (conditionData != null ? !conditionData.equals(unknownCondition.conditionData)
				: unknownCondition.conditionData != null)
			return false;

		return true;
	}

	public int hashCode()
	{
		return (conditionData != null ? conditionData.hashCode() : 0);
	}
}
