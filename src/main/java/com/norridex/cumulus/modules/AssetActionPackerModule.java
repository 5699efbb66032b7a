package com.norridex.cumulus.modules;

/**
 * 
 * AssetActionPackerModule is an interface that shall be implemented by all Modules used by Cumulus internally as asset 
 * action packer modules.
 *
 */
public interface AssetActionPackerModule extends AssetActionModule {

}
