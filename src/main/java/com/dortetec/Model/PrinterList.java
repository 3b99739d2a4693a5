package com.dortetec.Model;

/**
 * Element type of the printer-list fields of the onboarding and quick-tips printer screens; the
 * screens declare the list but put nothing in it.
 */
public class PrinterList {
}
