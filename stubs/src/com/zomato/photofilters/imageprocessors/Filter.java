// Stand-in for Zomato photofilters (com.zomato.photofilters): a named filter, the type the app's
// filter-list callbacks pass.
package com.zomato.photofilters.imageprocessors;

public class Filter {

    private final String name;

    public Filter() {
        this(null);
    }

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
