/*
 * Public holder with one field each for PhotoData, LosData, CustomerAcceptData, PreSignData and
 * SafetyData; every field is null until a caller assigns it.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LosData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;

public class AttachmentData {

    public PhotoData photoData = null;
    public LosData losData;
    public CustomerAcceptData customerAcceptData = null;
    public PreSignData preSignData = null;
    public SafetyData safetyData = null;
}
