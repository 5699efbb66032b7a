package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusSession;

import java.util.Collection;

/**
 * The interface is for accessing the appliance configuration data constituted by the available asset handling sets,
 * record and category view sets, asset actions, metadata templates and queries.
 *
 */
public interface Preferences {

	/**
	 * Returns the <code>CumulusSession</code> that is associated with this object.
	 * @return the <code>CumulusSession</code> that is associated with this object.
	 */
	CumulusSession getCumulusSession();

	/**
	 * Returns the <code>Object</code> with the specified path parameter. If there is no <code>Object</code> for the
	 * specified path parameter <code>null</code> is returned.
	 * @return the <code>Object</code> for the specified key, if available, <code>null</code> otherwise.
	 */
	Object getPreferences(String path);

	/**
	 * Returns a <code>Collection</code> of all available asset handling sets names.
	 * @return asset handling sets names
	 */
	Collection getAssetHandlingSetNames();

	/**
	 * Returns a <code>Collection</code> of all available record view sets names.
	 * @return record view sets names
	 */
	Collection getRecordViewSetNames();

	/**
	 * Returns a <code>Collection</code> of all available category view sets names.
	 * @return category view sets names
	 */
	Collection getCategoryViewSetNames();

	/**
	 * Returns a <code>Collection</code> of all available asset actions names.
	 * @return asset actions names
	 */
	Collection getAssetActionNames();

	/**
	 * Returns a <code>Collection</code> of all available metadata templates names.
	 * @return metadata templates names
	 */
	Collection getMetadataTemplateNames();

	/**
	 * Returns a <code>Collection</code> of all available record queries names.
	 * @return record queries names
	 */
	Collection getRecordQueryNames();

	/**
	 * Returns a <code>Collection</code> of all available category queries names.
	 * @return category queries names
	 */
	Collection getCategoryQueryNames();

	/**
	 * Returns the name of the default asset handling set.
	 * @return default asset handling set
	 */
	String getDefaultAssetHandlingSet();

	/**
	 * Returns the name of the default record view set.
	 * @return default record view set
	 */
	String getDefaultRecordViewSet();

	/**
	 * Returns the name of the default asset action.
	 * @return default asset action
	 */
	String getDefaultAssetAction();

	/**
	 * Returns the name of the default metadata template.
	 * @return default metadata template
	 */
	String getDefaultMetadataTemplate();

	/**
	 * Adds a preferences change listener to this object.
	 * @param pcl preferences change listener
	 * @param keyPath key path that shall be listened for
	 */
	void addPreferencesChangeListener(PreferencesChangeListener pcl, String keyPath);

	/**
	 * Removes a preferences change listener from this object.
	 * @param pcl preferences change listener
	 * @param keyPath key path that shall be no longer listened for
	 */
	void removePreferencesChangeListener(PreferencesChangeListener pcl, String keyPath);

}
