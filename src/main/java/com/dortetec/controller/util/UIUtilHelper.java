package com.dortetec.controller.util;

/**
 * The progress dialog under the name BaseActivity uses; it is UiUtil.
 */
public class UIUtilHelper extends UiUtil {
}
