/*
 * Exposes a list of Result, null unless something assigns it.
 */
package com.raltavia.oasis.utilities.pojo;

import java.util.List;

public class AddressLocationRemote {

    private List<Result> results = null;


    public List<Result> getResults() {
        return results;
    }

}
