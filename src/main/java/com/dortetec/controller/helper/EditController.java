package com.dortetec.controller.helper;

import com.dortetec.Model.SelectFilterModel;
import com.dortetec.controller.helper.filtersmatrix.FilterMatrixList;

/**
 * The editor's adjustment state, kept statically across the editing tools: the live ("current")
 * and last committed ("previous") value of each slider, and the chosen filter.
 */
public class EditController {

    public static boolean isScaleRotate;
    public static double currentBrightness, previousBrightness;
    public static double currentContrast, previousContrast;
    public static double currentWarm, previousWarm;
    public static double currentSaturation, previousSaturation;
    public static double currentHighlight, previousHighlight;
    public static double currentShadow, previousShadow;
    public static int filterPosition;
    /**
     * Never null: the editor reads it unchecked. It starts on the first filter, "Normal".
     */
    public static SelectFilterModel selectFilterModel = normalFilter();

    /**
     * Puts every adjustment back to 0 and the filter back to "Normal".
     */
    public static void resetAllEditController() {
        isScaleRotate = false;
        currentBrightness = previousBrightness = 0;
        currentContrast = previousContrast = 0;
        currentWarm = previousWarm = 0;
        currentSaturation = previousSaturation = 0;
        currentHighlight = previousHighlight = 0;
        currentShadow = previousShadow = 0;
        filterPosition = 0;
        selectFilterModel = normalFilter();
    }

    private static SelectFilterModel normalFilter() {
        SelectFilterModel model = new SelectFilterModel();
        model.setFilterPosition(0);
        model.setFilterName(FilterMatrixList.filterList[0]);
        model.setColorMatrix(FilterMatrixList.getFilter(FilterMatrixList.filterList[0]));
        return model;
    }
}
