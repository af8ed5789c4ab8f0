package com.gardelio.gw2wvwtool;

/**
 * Has no members, so nothing in this class reads any data.
 */
public class ReadGW2Event {
}
