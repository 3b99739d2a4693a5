package com.dortetec.controller.util;

/**
 * Base URL of the app's own backend scripts (print-count upload: urlSchema + "mac_insert.php").
 */
public class Constants {
    public static String urlSchema = "http://api.printer-app.example/api/classic/";
}
