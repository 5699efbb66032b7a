package com.norridex.cumulus;

import com.norridex.cumulus.usermanagement.PredefinedPermissions;

import java.util.ArrayList;
import java.util.Collection;

/**
 * UserContext holds information about a user who has access to the catalog.
 * It gives access to the field values of the user record, to the user's
 * permissions and to the conversions available to the user.
 */
public class UserContext extends PredefinedPermissions {
	/**
	 * Is used internally for this object. Don't change this value manually.
	 * 
	 * @hidden
	 */
	private int m_native;

	/**
	 * Permission identifiers for hasPermission and hasServerPermission. The text, including the
	 * leading $, is the identifier itself, so editing a string changes which permission is
	 * checked. Add new entries here and to the list in the hasPermission Javadoc.
	 */
	public static final String PERMISSION_CREATE_SHARED_ASSETHANDLING_SET = "$CreateSharedAssetHandlingSet";
	public static final String PERMISSION_VIEW_SHARED_ASSETHANDLING_SET = "$ViewSharedAssetHandlingSet";
	public static final String PERMISSION_MODIFY_SHARED_ASSETHANDLING_SET = "$ModifySharedAssetHandlingSet";
	public static final String PERMISSION_DELETE_SHARED_ASSETHANDLING_SET = "$DeleteSharedAssetHandlingSet";
	public static final String PERMISSION_SET_DEFAULT_SHARED_ASSETHANDLING_SET = "$SetDefaultSharedAssetHandlingSet";
	public static final String PERMISSION_CREATE_SHARED_RECORDVIEW_SET = "$CreateSharedRecordViewSet";
	public static final String PERMISSION_VIEW_SHARED_RECORDVIEW_SET = "$ViewSharedRecordViewSet";
	public static final String PERMISSION_MODIFY_SHARED_RECORDVIEW_SET = "$ModifySharedRecordViewSet";
	public static final String PERMISSION_DELETE_SHARED_RECORDVIEW_SET = "$DeleteSharedRecordViewSet";
	public static final String PERMISSION_SET_DEFAULT_SHARED_RECORDVIEW_SET = "$SetDefaultSharedRecordViewSet";
	public static final String PERMISSION_CREATE_SHARED_CATEGORYVIEW_SET = "$CreateSharedCategoryViewSet";
	public static final String PERMISSION_VIEW_SHARED_CATEGORYVIEW_SET = "$ViewSharedCategoryViewSet";
	public static final String PERMISSION_MODIFY_SHARED_CATEGORYVIEW_SET = "$ModifySharedCategoryViewSet";
	public static final String PERMISSION_DELETE_SHARED_CATEGORYVIEW_SET = "$DeleteSharedCategoryViewSet";
	public static final String PERMISSION_SET_DEFAULT_SHARED_CATEGORYVIEW_SET = "$SetDefaultSharedCategoryViewSet";
	public static final String PERMISSION_CREATE_SHARED_ASSET_ACTION = "$CreateSharedAssetAction";
	public static final String PERMISSION_VIEW_SHARED_ASSET_ACTION = "$ViewSharedAssetAction";
	public static final String PERMISSION_MODIFY_SHARED_ASSET_ACTION = "$ModifySharedAssetAction";
	public static final String PERMISSION_DELETE_SHARED_ASSET_ACTION = "$DeleteSharedAssetAction";
	public static final String PERMISSION_SET_DEFAULT_SHARED_ASSET_ACTION = "$SetDefaultSharedAssetAction";
	public static final String PERMISSION_MANAGE_USER_ASSET_ACTIONS = "$ManageUserAssetActions";
	public static final String PERMISSION_MANAGE_USER_ASSETHANDLING_SET = "$ManageUserAssetHandlingSet";
	public static final String PERMISSION_MANAGE_USER_RECORDVIEW_SET = "$ManageUserRecordViewSet";
	public static final String PERMISSION_MANAGE_USER_CATEGORYVIEW_SET = "$ManageUserCategoryViewSet";
	public static final String PERMISSION_MODIFY_USER_SETTINGS_GENERAL = "$ModifyUserSettingsGeneral";
	public static final String PERMISSION_MODIFY_USER_SETTINGS_DISPLAY = "$ModifyUserSettingsDisplay";
	public static final String PERMISSION_MODIFY_USER_SETTINGS_SEARCH = "$ModifyUserSettingsSearch";
	public static final String PERMISSION_MODIFY_USER_SETTINGS_ASSETHANDLING = "$ModifyUserSettingsAssetHandling";
	public static final String PERMISSION_USER_ADMIN = "$UserAdmin";
	public static final String PERMISSION_MODIFY_CATALOG_SETTINGS = "$ModifyCatalogSettings";
	public static final String PERMISSION_VIEW_CATALOG_SETTINGS = "$ViewCatalogSettings";

	/**
	 * GUIDs of user record fields, passed to getFieldValue, getFieldName and getFieldType. The
	 * value is the identity of the field, so each string must stay exactly as written.
	 */
	public static final GUID FID_LOGIN_NAME = new GUID("{53c7a211-dac4-11d6-b6be-0050baeba6c7}");
	public static final GUID FID_PASSWORD = new GUID("{24b7790b-6646-4cfe-9feb-5879fd1b8da4}");
	public static final GUID FID_PASSWORD_MODIFICATION_DATE = new GUID("{1e4d263b-ad6d-4bde-8c61-061bae7593a5}");
	public static final GUID FID_AUTHENTICATION_METHOD = new GUID("{bcec7b2a-62f6-44af-9948-63b844ec686b}");
	public static final GUID AUTHENTICATION_METHOD_BUILTIN = new GUID("{98CA1422-0171-4d1d-8B84-8CDDA4AB70AE}");
	public static final GUID AUTHENTICATION_METHOD_SYSTEM = new GUID("{98CA1423-0171-4d1d-8B84-8CDDA4AB70AE}");
	public static final GUID FID_LOGIN_EXPIRATION_DATE = new GUID("{1832C66A-FFE0-44C7-B11E-10AE1EF991F2}");
	public static final GUID FID_LOGIN_ACTIVE = new GUID("{1212109F-727A-48B1-A470-ED4269F06DC9}");
	public static final GUID FID_FIRST_NAME = new GUID("{7C437141-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_MIDDLE_NAME = new GUID("{7C437142-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_LAST_NAME = new GUID("{7C437143-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_JOB_TITLE = new GUID("{7C437144-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_COMPANY = new GUID("{C5EF1D41-C781-4120-800E-92C915F96B73}");
	public static final GUID FID_EMAIL_ADDRESS = new GUID("{7C43714F-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_STREET = new GUID("{7C437146-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_CITY = new GUID("{AF4B2E3E-5F6A-11D2-8F20-0000C0E166DC}");
	public static final GUID FID_COUNTRY = new GUID("{AF4B2E40-5F6A-11D2-8F20-0000C0E166DC}");
	public static final GUID FID_ZIP_CODE = new GUID("{7C437148-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_SHIPPING_ADDRESS = new GUID("{7C437150-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_BILLING_ADDRESS = new GUID("{7C437151-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_OFFICE_PHONE = new GUID("{7C43714A-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_OFFICE_FAX = new GUID("{7C43714B-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_HOME_PHONE = new GUID("{7C43714C-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_HOME_FAX = new GUID("{7C43714D-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_MOBILE_PHONE = new GUID("{7C43714E-DAA4-11d6-B6BE-0050BAEBA6C7}");
	public static final GUID FID_DESCRIPTION = new GUID("{47544B91-ED41-11d5-B5E8-0050BAEBA6C7}");
	public static final GUID FID_CUMULUS_USERNAME = new GUID("{1685D208-6F5A-11D7-BF21-003065E3FDFE}");
	public static final GUID FID_CUMULUS_PASSWORD = new GUID("{1BB38414-6F5A-11D7-BF21-003065E3FDFE}");

	/**
	 * Each option is its own bit (1, 2, 4), so options combine with |. For example, 1 | 4 = 5
	 * holds both must-change-at-next-login and never-expires. Test a single option with (value &
	 * option) != 0.
	 */
	public static final GUID FID_PASSWORD_OPTIONS = new GUID("{6343BAFC-FB33-4d33-89B0-39C8AFB98EF5}");
	public static final int PASSWORD_OPTIONS_MUST_CHANGE_PASSWORD_WITH_NEXT_LOGIN = 1;
	public static final int PASSWORD_OPTIONS_CANNOT_CHANGE_PASSWORD = 2;
	public static final int PASSWORD_OPTIONS_PASSWORD_NEVER_EXPIRES = 4;

	/**
	 * Creates a java object that is equivalent to the corresponding object in
	 * the C++ layer as identified by the pointer.
	 * 
	 * @hidden
	 */
	private UserContext(int ptr) {
		// The constructor is private and no Java code here calls it, so instances come only from
		// the native layer. ptr identifies the C++ object this wrapper stands for.
		m_native = ptr;
	}

	/**
	 * Tells the JNI C/C++ bridge that this java class is no longer used and it
	 * is therefore suitable to dispose of the corresponding C++ object.
	 * 
	 * @hidden
	 */
	protected void finalize() {
		// The native object is released before the superclass finalizer runs. Only
		// super.finalize() is inside the try, so a Throwable from it is discarded and never leaves
		// the finalizer.
		finalizeNative();

		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	private native void finalizeNative();

	/**
	 * Returns the cumulus session for which this user context was created.
	 * 
	 * @return The current cumulus session.
	 */
	public native CumulusSession getCumulusSession();

	/**
	 * Returns the login name under which this user context was created.
	 * 
	 * @return The login name for this user context.
	 */
	public native String getLoginName();

	/**
	 * Returns the value of the field identified by the field uid of the user
	 * record corresponding to this user context, in the given language.
	 * 
	 * @param fieldUID
	 *            The unique identifier of the field
	 * @param languageID
	 *            The language id in which the value is returned.
	 * 
	 * @return The field value.
	 */
	public native Object getFieldValue(GUID fieldUID, int languageID);

	/**
	 * Convenience method that calls getFieldValue( fieldUID,
	 * getCumulusSession().getLanguageID() ).
	 */
	public Object getFieldValue(GUID fieldUID) {
		// Every call makes an extra native call to read the session language. Pass the language ID
		// directly when calling repeatedly.
		return getFieldValue(fieldUID, getCumulusSession().getLanguageID());
	}

	/**
	 * Finds a field by its name and returns the GUID for it.
	 * 
	 * @param fieldName
	 *            The name assigned to the field
	 * @return The GUID of the corresponding field.
	 */
	public native GUID findFieldByName(String fieldName);

	/**
	 * Find a field's name by its GUID in the given language.
	 * 
	 * @param guid
	 *            The GUID of the field to find the name for.
	 * @param languageID
	 *            The name will be returned in this language.
	 * @return The field's name specified in the given language.
	 */
	public native String getFieldName(GUID guid, final int languageID);

	/**
	 * Find a field's name by its GUID in the language of the current session.
	 * 
	 * @param guid
	 *            The GUID of the field to find the name for.
	 * @return The field's name in the session's language.
	 */
	public String getFieldName(GUID guid) {
		// The language is read from the session on every call, not stored in this object.
		return getFieldName(guid, getCumulusSession().getLanguageID());
	}

	/**
	 * Determines the type of the given field.
	 * 
	 * @param fieldUID
	 *            The unique identifier of the field
	 * @return The field type.
	 */
	public native int getFieldType(GUID fieldUID);

	/**
	 * Checks whether the current user has a given permission on the specified
	 * catalog. The following permissions are defined as constants in this
	 * class:
	 * <ul>
	 * <li>{@link #PERMISSION_CREATE_SHARED_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_VIEW_SHARED_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_MODIFY_SHARED_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_DELETE_SHARED_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_SET_DEFAULT_SHARED_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_CREATE_SHARED_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_VIEW_SHARED_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_MODIFY_SHARED_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_DELETE_SHARED_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_SET_DEFAULT_SHARED_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_CREATE_SHARED_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_VIEW_SHARED_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_MODIFY_SHARED_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_DELETE_SHARED_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_SET_DEFAULT_SHARED_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_CREATE_SHARED_ASSET_ACTION}</li>
	 * <li>{@link #PERMISSION_VIEW_SHARED_ASSET_ACTION}</li>
	 * <li>{@link #PERMISSION_MODIFY_SHARED_ASSET_ACTION}</li>
	 * <li>{@link #PERMISSION_DELETE_SHARED_ASSET_ACTION}</li>
	 * <li>{@link #PERMISSION_SET_DEFAULT_SHARED_ASSET_ACTION}</li>
	 * <li>{@link #PERMISSION_MANAGE_USER_ASSET_ACTIONS}</li>
	 * <li>{@link #PERMISSION_MANAGE_USER_ASSETHANDLING_SET}</li>
	 * <li>{@link #PERMISSION_MANAGE_USER_RECORDVIEW_SET}</li>
	 * <li>{@link #PERMISSION_MANAGE_USER_CATEGORYVIEW_SET}</li>
	 * <li>{@link #PERMISSION_MODIFY_USER_SETTINGS_GENERAL}</li>
	 * <li>{@link #PERMISSION_MODIFY_USER_SETTINGS_DISPLAY}</li>
	 * <li>{@link #PERMISSION_MODIFY_USER_SETTINGS_SEARCH}</li>
	 * <li>{@link #PERMISSION_MODIFY_USER_SETTINGS_ASSETHANDLING}</li>
	 * <li>{@link #PERMISSION_USER_ADMIN}</li>
	 * <li>{@link #PERMISSION_MODIFY_CATALOG_SETTINGS}</li>
	 * <li>{@link #PERMISSION_VIEW_CATALOG_SETTINGS}</li>
	 * </ul>
	 * 
	 * @param permissionUID
	 *            The identifier of the requested permission.
	 * @param catalog
	 *            The catalog to check for or null to check for server
	 *            permissions.
	 * 
	 * @return true, if the current user has the specified permission.
	 */
	public native boolean hasPermission(String permissionUID, Catalog catalog);

	/**
	 * Convenience method that is the equivalent to hasPermission( permissionUID,
	 * null ).
	 */
	public boolean hasPermission(String permissionUID) {
		// A null catalog selects server permissions, as described for hasPermission. This overload
		// and hasServerPermission make the same call.
		return hasPermission(permissionUID, null);
	}

	/**
	 * Checks whether the current user has a given permission on the server.
	 * Equivalent to hasPermission( permissionUID, null ).
	 * 
	 * @param permissionUID
	 *            The identifier of the requested permission.
	 * 
	 * @return true if the user has the permission.
	 */
	public boolean hasServerPermission(String permissionUID) {
		return hasPermission(permissionUID, null);
	}

	/**
	 * Always returns true.
	 */
	public boolean isProviderValue() {
		return true;
	}

	/**
	 * Returns the conversions available for the given catalog as a collection
	 * of {@link ConversionDescriptor} objects.
	 * 
	 * @param catalog
	 *            The catalog for which the conversions will be returned
	 */
	public Collection getConversions(Catalog catalog) {
		// The count is read once, and the per-index calls below assume the native list keeps that
		// length while the loop runs. A count of zero yields an empty list. A negative count makes
		// the ArrayList constructor throw IllegalArgumentException.
		int num = countConversions(catalog);
		ArrayList conversions = new ArrayList(num);
		for (int i = 0; i < num; ++i) {
			// Each descriptor costs three native calls with the same index and catalog. The
			// arguments must stay in name, module, parameter order to match the constructor.
			conversions.add(new ConversionDescriptor(getIndConversionName(i, catalog),
					getIndConversionModule(i, catalog), getIndConversionParameter(i, catalog)));
		}
		return conversions;
	}

	/**
	 * These are the indexed accessors behind getConversions. Valid indexes run from 0 to
	 * countConversions(catalog) - 1 for the same catalog.
	 */
	private native int countConversions(Catalog catalog);

	private native String getIndConversionName(int index, Catalog catalog);

	private native String getIndConversionModule(int index, Catalog catalog);

	private native String getIndConversionParameter(int index, Catalog catalog);

	/**
	 * Returns a boolean that defines whether the current user is a guest.
	 */
	public boolean isGuest() {
		// Keeps the native entry point private, so callers only ever see isGuest.
		return isGuestN();
	}

	private native boolean isGuestN();
}
