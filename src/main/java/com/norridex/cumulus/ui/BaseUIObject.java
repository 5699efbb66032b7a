package com.norridex.cumulus.ui;

/**
 * Common superclass of the native user interface objects Menu and MenuItem.
 */
public class BaseUIObject
{
}
