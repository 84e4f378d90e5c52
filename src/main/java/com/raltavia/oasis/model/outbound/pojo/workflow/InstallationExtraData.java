/*
 * Keeps an ordered list of InstallationExtra entries that callers append to and remove from by
 * position.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import java.util.ArrayList;
import java.util.List;

public class InstallationExtraData {
    private List<InstallationExtra> installationExtraList;

    // constructor
    public InstallationExtraData() {
        installationExtraList = new ArrayList<>();
    }

    public List<InstallationExtra> getInstallationExtraList() {
        return installationExtraList;
    }

    public void addInstallationExtra(InstallationExtra installationExtra){
        installationExtraList.add(installationExtra);
    }

    public void removeInstallationExtra(int position){
        // Removes by position; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        installationExtraList.remove(position);
    }
}
