package com.belvelio.library.model;

/**
 * The result type of SafeCheckManager.initSafeCheckState.
 */
public class SafetyCheckModel {
}
