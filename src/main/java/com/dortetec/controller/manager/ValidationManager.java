package com.dortetec.controller.manager;

import android.content.Context;
import android.text.TextUtils;

import com.copilot.authentication.model.validation.PasswordRule;
import com.dortetec.R;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.ValidationError;

import java.util.List;

/**
 * This manager class contains all types of validation methods.
 */
public class ValidationManager {
    /**
     * This field is shared and static. checkValidPassword and checkValidPasswordMsg overwrite it
     * on every call, and validateRegistrationCredentials reads it right after checkValidPassword.
     */
    public static String errorMessage = "";
    public static String ERROR_PREFIX = "Password must include: ";
    public static String SEPARATOR = ", ";

    /**
     * This method is used to validate signup screen details.
     * @param userName name of user
     * @param email    email id of user
     * @param password password of user
     * @return validationError
     */
    public static ValidationError validateRegistrationCredentials(String userName, String email, String password, List<PasswordRule> list) {
        Context context = CachingManager.getAppContext();

        ValidationError validationError = null;
        // The checks run in order and only the first failure is returned. Every failure uses code
        // 102, and a null result means all checks passed.
        if (AppUtil.isStringEmpty(userName)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_fullname));
        } else if (!AppUtil.isValidEmail(email)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_email));
        } else if (AppUtil.isStringEmpty(password)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_password));
        } else if (!checkValidPassword(list, password)) {
            // errorMessage is read directly after checkValidPassword has rebuilt it for this
            // password.
            validationError = new ValidationError(102, errorMessage);
        }

        return validationError;
    }

    /**
     * This method is used to validate login screen details.
     * @param email    email id of user
     * @param password password of user
     * @return validationError
     */
    public static ValidationError validateLoginCredentials(String email, String password) {
        Context context = CachingManager.getAppContext();

        ValidationError validationError = null;
        if (!AppUtil.isValidEmail(email)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_email));
        } else if (AppUtil.isStringEmpty(password)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_password));
        }

        return validationError;
    }

    /**
     * This method is used to validate forget screen details.
     * @param email email id of user
     * @return validationError
     */
    public static ValidationError validateForgetCredentials(String email) {
        Context context = CachingManager.getAppContext();

        ValidationError validationError = null;
        if (!AppUtil.isValidEmail(email)) {
            validationError = new ValidationError(102, context.getString(R.string.str_valid_email));
        }

        return validationError;
    }

    /**
     * This method is used to validate password.
     * @param list            which store all password rules
     * @param strNewPassword new password which is typed by user
     * @return boolean
     */

    public static boolean checkValidPassword(List<PasswordRule> list, String strNewPassword) {
        boolean isValidPassword = true;
        StringBuilder ruleErrorMessage = new StringBuilder(ERROR_PREFIX);
        // An empty rule list leaves the password valid. A failing rule with no message still makes
        // the result false but adds no text.
        for (PasswordRule passwordRule : list) {
            if (!passwordRule.isValid(strNewPassword)) {
                isValidPassword = false;
                // This local variable hides the static errorMessage. The static field is assigned
                // only after the loop.
                String errorMessage = getErrorMessageByRule(passwordRule);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ruleErrorMessage.append(errorMessage).append(SEPARATOR);
                }
            }
        }

        errorMessage = ruleErrorMessage.toString();
        // This cuts off the trailing separator. For example, two failing rules A and B build
        // "Password must include: A, B, ", and removing the last 2 characters leaves "Password
        // must include: A, B".
        errorMessage = errorMessage.substring(0, errorMessage.length() - SEPARATOR.length());

        return isValidPassword;
    }

    /**
     * This method is used to return validation message.
     * @param passwordRule which contains password rule
     * @return validation message
     */
    public static String getErrorMessageByRule(PasswordRule passwordRule) {
        Context context = CachingManager.getAppContext();

        // Rule ids not listed here return "", which the callers skip when they build the message.
        switch (passwordRule.getRuleId()) {
            case MinimumLength: {
                // The rule's numeric value is passed as text into the string resource. For
                // example, a minimum length of 8 is passed as "8".
                return context.getString(R.string.error_minimum_length, String.valueOf(passwordRule.getNumericValue()));
            }
            case MaximumConsecutiveIdentical: {
                return context.getString(R.string.error_maximum_consecutive_identical, String.valueOf(passwordRule.getNumericValue()));
            }
            case Complexity_MinimumLowerCase: {
                return context.getString(R.string.error_complexity_minimum_lower_case, String.valueOf(passwordRule.getNumericValue()));
            }
            case Complexity_MinimumUpperCase: {
                return context.getString(R.string.error_complexity_minimum_upper_case, String.valueOf(passwordRule.getNumericValue()));
            }
            case Complexity_MinimumDigits: {
                return context.getString(R.string.error_complexity_minimum_digits, String.valueOf(passwordRule.getNumericValue()));
            }
            case Complexity_MinimumSpecialChars: {
                return context.getString(R.string.error_complexity_minimum_special_chars, String.valueOf(passwordRule.getNumericValue()));
            }
            default:
                return "";
        }
    }

    /**
     * This method is used to return validation message.
     * @param passwordRuleList which contains all password rules
     * @param strNewPassword   which contains password value
     * @return validation message
     */
    public static String checkValidPasswordMsg(List<PasswordRule> passwordRuleList, String strNewPassword) {
        // This builds the same message as checkValidPassword but without the validity flag. It
        // also overwrites the static errorMessage.
        StringBuilder ruleErrorMessage = new StringBuilder(ERROR_PREFIX);
        for (PasswordRule passwordRule : passwordRuleList) {
            if (!passwordRule.isValid(strNewPassword)) {
                String errorMessage = getErrorMessageByRule(passwordRule);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ruleErrorMessage.append(errorMessage).append(SEPARATOR);
                }
            }
        }
        errorMessage = ruleErrorMessage.toString();
        errorMessage = errorMessage.substring(0, errorMessage.length() - SEPARATOR.length());

        return errorMessage;
    }
}
