package com.obtetia.voicelockscreen.moreapps;

/**
 * An entry of Apis.apps_list. Nothing reads a member of it, so it has none.
 */
public class MoreHolder {
}
