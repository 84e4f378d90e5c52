/*
 * Callback handing the clicked header's HomeListHeaderViewInfo to its listener.
 */
package com.raltavia.oasis.utilities.interfaces;

import com.raltavia.oasis.utilities.pojo.HomeListHeaderViewInfo;

public interface HeaderClickListener {

    void onHeaderClicked(HomeListHeaderViewInfo homeListHeaderViewInfo);

}
