package com.dortetec.socialmedia.common;

import com.dortetec.controller.util.UiUtil;

/**
 * The progress dialog under the name the social-media screens use; it is UiUtil.
 */
public class UIUtil extends UiUtil {
}
