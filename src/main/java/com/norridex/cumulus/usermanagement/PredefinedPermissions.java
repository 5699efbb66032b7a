/*
 * Defines permission names as public string constants and, once when the class initializes, sorts
 * their values into two static sets by reflection. A constant whose field name starts with
 * "PERMISSION_" goes into the set returned by getAllPermissions. One whose name starts with
 * "SERVER_PERMISSION_" goes into the set returned by getAllServerPermissions. The sets are plain
 * HashSets, so a value shared by two constants appears once. A new public static String field with
 * one of these prefixes is picked up by the static block with no further registration.
 */
package com.norridex.cumulus.usermanagement;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class PredefinedPermissions
{
	/**
	 * Callers and the sets work with these string values, not the field names; every value here
	 * begins with "$", and only the field name's prefix decides which set a value joins.
	 */
	public static final String PERMISSION_CATALOG_OPEN = "$OpenCatalog";
	public static final String PERMISSION_RECORD_CREATE = "$CreateRecords";
	public static final String PERMISSION_RECORD_MODIFY = "$ModifyRecords";
	public static final String PERMISSION_RECORD_DELETE = "$DeleteRecords";
	public static final String PERMISSION_CATEGORY_CREATE = "$CreateCategories";
	public static final String PERMISSION_CATEGORY_MODIFY = "$ModifyCategories";
	public static final String PERMISSION_CATEGORY_DELETE = "$DeleteCategories";
	public static final String PERMISSION_ASSET_DELETE = "$DeleteAssets";
	public static final String PERMISSION_ASSET_VERSIONING = "$CheckoutAssets";
	/**
	 * Holds the same string as PERMISSION_ASSET_VERSIONING, so the permission set keeps one entry
	 * for both and a check against either constant tests the same permission.
	 */
	public static final String PERMISSION_ASSET_CHECKOUT = "$CheckoutAssets";
	public static final String PERMISSION_ASSET_TRANSFER = "$TransferAssets";
	public static final String PERMISSION_ASSET_DOWNLOAD = "$DownloadAssets";
	public static final String PERMISSION_ASSET_EMAIL = "$EmailAssets";
	public static final String PERMISSION_ASSET_COLLECT = "$CollectAssets";
	public static final String PERMISSION_VIEW_CATALOG_SETTINGS = "$ViewCatalogSettings";
	public static final String PERMISSION_RECORD_MODIFY_ASSET_REFERENCE = "$ModifyRecordAssetReference";
	public static final String PERMISSION_MODIFY_CENTRAL_ASSET_LOCATION = "$ModifyCentralAssetLocation";
	
	/**
	 * Field names starting with "SERVER_PERMISSION_" do not start with "PERMISSION_", so these
	 * constants go only to the server set.
	 */
	public static final String SERVER_PERMISSION_CREATE_SHARED_ASSETHANDLING_SET = "$CreateSharedAssetHandlingSet";
	public static final String SERVER_PERMISSION_VIEW_SHARED_ASSETHANDLING_SET = "$ViewSharedAssetHandlingSet";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_ASSETHANDLING_SET = "$ModifySharedAssetHandlingSet";
	public static final String SERVER_PERMISSION_DELETE_SHARED_ASSETHANDLING_SET = "$DeleteSharedAssetHandlingSet";
	public static final String SERVER_PERMISSION_SET_DEFAULT_SHARED_ASSETHANDLING_SET = "$SetDefaultSharedAssetHandlingSet";
	public static final String SERVER_PERMISSION_CREATE_SHARED_ASSET_ACTION = "$CreateSharedAssetAction";
	public static final String SERVER_PERMISSION_VIEW_SHARED_ASSET_ACTION = "$ViewSharedAssetAction";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_ASSET_ACTION = "$ModifySharedAssetAction";
	public static final String SERVER_PERMISSION_DELETE_SHARED_ASSET_ACTION = "$DeleteSharedAssetAction";
	public static final String SERVER_PERMISSION_SET_DEFAULT_SHARED_ASSET_ACTION = "$SetDefaultSharedAssetAction";
	public static final String SERVER_PERMISSION_CREATE_SHARED_RECORD_QUERY = "$CreateSharedRecordQuery";
	public static final String SERVER_PERMISSION_VIEW_SHARED_RECORD_QUERY = "$ViewSharedRecordQuery";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_RECORD_QUERY = "$ModifySharedRecordQuery";
	public static final String SERVER_PERMISSION_DELETE_SHARED_RECORD_QUERY = "$DeleteSharedRecordQuery";
	public static final String SERVER_PERMISSION_CREATE_SHARED_CATEGORY_QUERY = "$CreateSharedCategoryQuery";
	public static final String SERVER_PERMISSION_VIEW_SHARED_CATEGORY_QUERY = "$ViewSharedCategoryQuery";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_CATEGORY_QUERY = "$ModifySharedCategoryQuery";
	public static final String SERVER_PERMISSION_DELETE_SHARED_CATEGORY_QUERY = "$DeleteSharedCategoryQuery";
	public static final String SERVER_PERMISSION_CREATE_SHARED_RECORDVIEW_SET = "$CreateSharedRecordViewSet";
	public static final String SERVER_PERMISSION_VIEW_SHARED_RECORDVIEW_SET = "$ViewSharedRecordViewSet";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_RECORDVIEW_SET = "$ModifySharedRecordViewSet";
	public static final String SERVER_PERMISSION_DELETE_SHARED_RECORDVIEW_SET = "$DeleteSharedRecordViewSet";
	public static final String SERVER_PERMISSION_SET_DEFAULT_SHARED_RECORDVIEW_SET = "$SetDefaultSharedRecordViewSet";
	public static final String SERVER_PERMISSION_CREATE_SHARED_CATEGORYVIEW_SET = "$CreateSharedCategoryViewSet";
	public static final String SERVER_PERMISSION_VIEW_SHARED_CATEGORYVIEW_SET = "$ViewSharedCategoryViewSet";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_CATEGORYVIEW_SET = "$ModifySharedCategoryViewSet";
	public static final String SERVER_PERMISSION_DELETE_SHARED_CATEGORYVIEW_SET = "$DeleteSharedCategoryViewSet";
	public static final String SERVER_PERMISSION_SET_DEFAULT_SHARED_CATEGORYVIEW_SET = "$SetDefaultSharedCategoryViewSet";
	public static final String SERVER_PERMISSION_CREATE_SHARED_METADATA_TEMPLATE = "$CreateSharedMetadataTemplate";
	public static final String SERVER_PERMISSION_VIEW_SHARED_METADATA_TEMPLATE = "$ViewSharedMetadataTemplate";
	public static final String SERVER_PERMISSION_MODIFY_SHARED_METADATA_TEMPLATE = "$ModifySharedMetadataTemplate";
	public static final String SERVER_PERMISSION_DELETE_SHARED_METADATA_TEMPLATE = "$DeleteSharedMetadataTemplate";
	public static final String SERVER_PERMISSION_SET_DEFAULT_SHARED_METADATA_TEMPLATE = "$SetDefaultSharedMetadataTemplate";
	public static final String SERVER_PERMISSION_MANAGE_USER_ASSETHANDLING_SET = "$ManageUserAssetHandlingSet";
	public static final String SERVER_PERMISSION_MANAGE_USER_ASSET_ACTIONS = "$ManageUserAssetActions";
	public static final String SERVER_PERMISSION_MANAGE_USER_RECORDVIEW_SET = "$ManageUserRecordViewSet";
	public static final String SERVER_PERMISSION_MANAGE_USER_CATEGORYVIEW_SET = "$ManageUserCategoryViewSet";
	public static final String SERVER_PERMISSION_MANAGE_USER_RECORD_QUERIES = "$ManageUserRecordQueries";
	public static final String SERVER_PERMISSION_MANAGE_USER_CATEGORY_QUERIES = "$ManageUserCategoryQueries";
	public static final String SERVER_PERMISSION_MANAGE_USER_METADATA_TEMPLATES = "$ManageUserMetadataTemplates";
	public static final String SERVER_PERMISSION_MODIFY_USER_SETTINGS_GENERAL = "$ModifyUserSettingsGeneral";
	public static final String SERVER_PERMISSION_MODIFY_USER_SETTINGS_DISPLAY = "$ModifyUserSettingsDisplay";
	public static final String SERVER_PERMISSION_MODIFY_USER_SETTINGS_SEARCH = "$ModifyUserSettingsSearch";
	public static final String SERVER_PERMISSION_MODIFY_USER_SETTINGS_PRINT = "$ModifyUserSettingsPrint";
	public static final String SERVER_PERMISSION_MODIFY_USER_SETTINGS_ASSETHANDLING = "$ModifyUserSettingsAssetHandling";
	
	/**
	 * The admin names keep the server prefix, so they belong to the server set.
	 */
	public static final String SERVER_PERMISSION_USER_ADMIN = "$UserAdmin";
	public static final String SERVER_PERMISSION_BACKUP_ADMIN = "$BackupAdmin";
	public static final String SERVER_PERMISSION_VAULT_ADMIN = "$VaultAdmin";
	
	/**
	 * These three use the plain "PERMISSION_" prefix, so they join the getAllPermissions set even
	 * though they sit among server constants; renaming a field's prefix moves its value to the
	 * other set.
	 */
	public static final String PERMISSION_LOG_ADMIN = "$LogAdmin";
	public static final String PERMISSION_MONITOR_ADMIN = "$MonitorAdmin";
	public static final String PERMISSION_MODIFY_CATALOG_SETTINGS = "$ModifyCatalogSettings";
	
	/**
	 * The "CanAccessAll" names are server permissions by the same prefix rule.
	 */
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_CATALOGS = "$CanAccessAllCatalogs";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_ASSET_HANDLING_SETS = "$CanAccessAllAssetHandlingSets";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_RECORD_VIEW_SETS = "$CanAccessAllRecordViewSets";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_CATEGORY_VIEW_SETS = "$CanAccessAllCategoryViewSets";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_ASSET_ACTIONS = "$CanAccessAllAssetActions";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_RECORD_QUERIES = "$CanAccessAllRecordQueries";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_CATEGORY_QUERIES = "$CanAccessAllCategoryQueries";
	public static final String SERVER_PERMISSION_CAN_ACCESS_ALL_METADATA_TEMPLATES = "$CanAccessAllMetadataTemplates";
	
	/**
	 * Static fields initialize in text order, so both sets exist before the static block below
	 * fills them; each element is a String read from a constant.
	 */
	private static Set _allPermissions = new HashSet();
	private static Set _serverPermissions = new HashSet();

	// Collects the values of the public constants into the two sets by name prefix.
	static
	{
		// getFields returns public fields only, so the two private sets are never considered. The
		// field order it returns does not matter for the sets.
		Field[] fs = PredefinedPermissions.class.getFields();
		for(int i = 0; i < fs.length; i++)
		{
			// A reflection failure for one field is swallowed, leaving that value out of its set;
			// the loop goes on with the next field and the class still initializes.
			try
			{
				String sName = fs[i].getName();
				// get(null) works because every constant is static. The "PERMISSION_" test comes
				// first but cannot catch server fields, whose names start with "SERVER_". A public
				// field with neither prefix lands in no set.
				if(sName.startsWith("PERMISSION_"))
					_allPermissions.add(fs[i].get(null));
				else if(sName.startsWith("SERVER_PERMISSION_"))
					_serverPermissions.add(fs[i].get(null));
			}
			catch(Exception _e)
			{
			}
		}
	}
	
	/**
	 * Returns the static set itself, not a copy, so a caller that adds or removes entries changes
	 * what every later caller sees; it holds only "PERMISSION_" values such as "$OpenCatalog",
	 * none of the server ones.
	 */
	public static Set getAllPermissions()
	{
		return _allPermissions;
	}
	
	/**
	 * Same shared static set as in getAllPermissions, here holding the "SERVER_PERMISSION_"
	 * values.
	 */
	public static Set getAllServerPermissions()
	{
		return _serverPermissions;
	}
}
