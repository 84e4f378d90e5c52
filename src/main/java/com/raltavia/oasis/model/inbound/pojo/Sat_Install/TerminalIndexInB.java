package com.raltavia.oasis.model.inbound.pojo.Sat_Install;

import java.util.List;

/**
 * Terminal reply of api/install/user_input/1: the terminal's satellite names, whose position is the
 * satellite index sent with the installation information.
 */
public class TerminalIndexInB {
    /**
     * Order matters: an entry's position is the index sent with the installation information.
     */
    public List<String> satellites;
}
