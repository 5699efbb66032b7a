package com.norridex.cumulus.modules;

/**
 * 
 * AssetActionModule is the common interface of all Modules used by Cumulus internally as asset
 * action processor, packer or saver modules.
 *
 */
public interface AssetActionModule extends Module {

}
