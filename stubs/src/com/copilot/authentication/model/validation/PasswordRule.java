// Stand-in for the Copilot SDK (com.copilot): one rule of the password policy; sign-up and
// elevation refuse a password that breaks one of the rules.
package com.copilot.authentication.model.validation;

public class PasswordRule {

    public enum RuleId {
        MinimumLength, MaximumConsecutiveIdentical, Complexity_MinimumLowerCase,
        Complexity_MinimumUpperCase, Complexity_MinimumDigits, Complexity_MinimumSpecialChars
    }

    private final RuleId ruleId;
    private final int numericValue;

    public PasswordRule(RuleId ruleId, int numericValue) {
        this.ruleId = ruleId;
        this.numericValue = numericValue;
    }

    public RuleId getRuleId() {
        return ruleId;
    }

    public int getNumericValue() {
        return numericValue;
    }

    public boolean isValid(String password) {
        if (password == null) {
            return false;
        }
        switch (ruleId) {
            case MinimumLength:
                return password.length() >= numericValue;
            case MaximumConsecutiveIdentical:
                for (int i = 0, run = 0; i < password.length(); i++) {
                    run = i > 0 && password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
                    if (run > numericValue) {
                        return false;
                    }
                }
                return true;
            case Complexity_MinimumLowerCase:
                return count(password, "\\p{Ll}") >= numericValue;
            case Complexity_MinimumUpperCase:
                return count(password, "\\p{Lu}") >= numericValue;
            case Complexity_MinimumDigits:
                return count(password, "\\d") >= numericValue;
            default:
                return count(password, "[^\\p{L}\\d\\s]") >= numericValue;
        }
    }

    private static int count(String text, String charClass) {
        return text.length() - text.replaceAll(charClass, "").length();
    }
}
