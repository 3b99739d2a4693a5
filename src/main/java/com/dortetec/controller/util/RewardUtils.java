package com.dortetec.controller.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Print awards. Each print counts toward the general print award (id 0); a print of a special kind
 * (typeOfAward 1 mosaic, 2 and 3 the other kinds) also counts toward the award with that id.
 */
public class RewardUtils {
    private static final int AWARD_PRINTS = 0;

    /** Kind of the print being made; 0 for a plain print. */
    public static int typeOfAward = AWARD_PRINTS;
    public static boolean isMosaic4Grid, isMosaic9Grid;

    public RewardUtils(Context context) {
    }

    /** The ids of the awards that a print of the given kind counts toward. */
    public ArrayList<Integer> getRewardIds(int type) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(AWARD_PRINTS);
        if (type != AWARD_PRINTS) {
            ids.add(type);
        }
        return ids;
    }
}
