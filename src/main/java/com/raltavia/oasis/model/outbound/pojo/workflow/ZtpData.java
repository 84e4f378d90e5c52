/*
 * Keeps ZtpDataPoJo records keyed by ICCID in insertion order. Putting an ICCID that is already
 * present replaces its record but keeps its original position.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import java.util.LinkedHashMap;

public class ZtpData {

    private LinkedHashMap<String, ZtpDataPoJo> ztpDataHashMap;

    public ZtpData(){
        ztpDataHashMap = new LinkedHashMap<>();
    }
    public LinkedHashMap<String, ZtpDataPoJo> getZtpDataList(){
        return ztpDataHashMap;
    }

    public void putZtpData(String iccid, ZtpDataPoJo ztpDataPoJo){
        ztpDataHashMap.put(iccid, ztpDataPoJo);
    }
}
