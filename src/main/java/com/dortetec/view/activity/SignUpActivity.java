package com.dortetec.view.activity;

/**
 * The e-mail sign-up screen. Its form (full name, e-mail, password, date of birth, terms) is the
 * one of SignUpOptionsActivity, so this is that screen under its own name.
 */
public class SignUpActivity extends SignUpOptionsActivity {
}
