package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

/**
 * An open catalog client group's data pack, identified by its name.
 */
public class OpenCatalogClientGroup
    extends BaseManager
{
	protected static final int KEY_NAME = JPack.buildKey("GNam");

	OpenCatalogClientGroup(JPack data)
	{
		super(data, null);
	}

	void setName(String sName)
	{
		setOption(KEY_NAME, sName);
	}

	public String getName()
	{
		return getOption(KEY_NAME, "");
	}
}
