/*
 * Holds sixteen text fields describing one uploaded record. They are filled by a sixteen-argument
 * constructor, by a JSONArray with a fixed element order, or through the setters. Each field is a
 * plain String with a getter and setter and no validation, and any field never given a value stays
 * null. Both filling constructors use the same positional order. In that order, country and region
 * come right after the version and before the revision date, which differs from the order of the
 * field declarations.
 */
package com.raltavia.corelogics.SBCUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class SBCData {

    private String SBC_UPLOAD_SEQ_ID;
    private String ATTACH_SYS_FILE_NAME;
    private String SBC_FTP_LINK;
    private String SBC_SATELLITE;
    /**
     * Written only through setSBCNSP and read through getSBC_NOC.
     */
    private String SBC_NOC;
    private String SBC_TERMINAL_MODEL;
    private String SBC_VERSION;
    private String SBC_REVISION_DATE;
    private String SBC_FORMAT_VERSION;
    private String SBC_SYSTEM;
    private String SW_DATE_CREATED;
    private String SW_CREATED_BY;
    private String SW_DATE_MODIFIED;
    private String SW_MODIFIED_BY;
    /**
     * Declared near the end, yet it is fed from input position 7 in both constructors.
     */
    private String SWCOUNTRY;

    /**
     * Fed from input position 8, right after the country.
     */
    private String SWREGION;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public SBCData(){


    }
    /**
     * Values are assigned through the setters rather than directly, so logic added to a setter
     * also applies here. The parameter order matches JSONArray positions 0 to 15. For example, the
     * eighth argument is the country and the tenth is the revision date.
     */
    public SBCData(String SBC_UPLOAD_SEQ_ID, String ATTACH_SYS_FILE_NAME, String SBC_FTP_LINK,
                   String SBC_SATELLITE, String SBC_NOC, String SBC_TERMINAL_MODEL,
                   String SBC_VERSION , String SWCOUNTRY , String SWREGION, String SBC_REVISION_DATE,
                   String SBC_FORMAT_VERSION,String SBC_SYSTEM, String SW_DATE_CREATED,
                   String SW_CREATED_BY , String SW_DATE_MODIFIED , String SW_MODIFIED_BY) {
        this.setSBC_UPLOAD_SEQ_ID(SBC_UPLOAD_SEQ_ID);
        this.setATTACH_SYS_FILE_NAME( ATTACH_SYS_FILE_NAME);
        this.setSBC_FTP_LINK(SBC_FTP_LINK);
        this.setSBC_SATELLITE(SBC_SATELLITE);
        // The NOC value goes through setSBCNSP, the only setter for that field.
        this.setSBCNSP(SBC_NOC);
        this.setSBC_TERMINAL_MODEL(SBC_TERMINAL_MODEL);
        this.setSBC_VERSION(SBC_VERSION);
        this.setSBC_REVISION_DATE(SBC_REVISION_DATE);
        this.setSBC_FORMAT_VERSION(SBC_FORMAT_VERSION);
        this.setSWCOUNTRY(SWCOUNTRY);
        this.setSWREGION(SWREGION);
        this.setSBC_SYSTEM(SBC_SYSTEM);
        this.setSW_DATE_CREATED(SW_DATE_CREATED);
        this.setSW_CREATED_BY(SW_CREATED_BY);
        this.setSW_DATE_MODIFIED(SW_DATE_MODIFIED);
        this.setSW_MODIFIED_BY(SW_MODIFIED_BY);
    }
    /**
     * Maps array positions 0 to 15 onto fields, one case per position. A shorter array leaves the
     * later fields null, and elements past index 15 match no case and are ignored. For a
     * three-element array, only the sequence id, file name and FTP link are set.
     */
    public SBCData(JSONArray sbcValues) {
        // Bounding the loop by length means only positions that exist are read, each exactly once.
        for(int i=0;i<sbcValues.length();i++ ){
            switch (i) {
                case 0:
                    try {
                        // toString turns any JSON value into text. A number such as 42 is stored
                        // as "42", and a nested array or object is stored as its JSON text.
                        this.setSBC_UPLOAD_SEQ_ID(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        // A failed read is printed and that field stays null. The loop moves on to
                        // the next position, so one bad element does not stop the rest from being
                        // set.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        this.setATTACH_SYS_FILE_NAME(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        this.setSBC_FTP_LINK(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        this.setSBC_SATELLITE(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        this.setSBCNSP(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        this.setSBC_TERMINAL_MODEL(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        this.setSBC_VERSION(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        // Position 7 is the country, not the revision date that the field
                        // declaration order might suggest.
                        this.setSWCOUNTRY(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 8:
                    try {
                        this.setSWREGION(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        // The revision date comes from position 9, after country and region.
                        this.setSBC_REVISION_DATE(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        this.setSBC_FORMAT_VERSION(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    try {
                        this.setSBC_SYSTEM(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        this.setSW_DATE_CREATED(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        this.setSW_CREATED_BY(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        this.setSW_DATE_MODIFIED(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        // Position 15 is the last mapped one, so a sixteen-element array fills
                        // every field.
                        this.setSW_MODIFIED_BY(sbcValues.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }

    }

    public void setSBC_UPLOAD_SEQ_ID(String sBC_UPLOAD_SEQ_ID){
        SBC_UPLOAD_SEQ_ID=sBC_UPLOAD_SEQ_ID;
    }
    public String getSBC_UPLOAD_SEQ_ID(){
        return SBC_UPLOAD_SEQ_ID;
    }

    public void setATTACH_SYS_FILE_NAME(String aTTACH_SYS_FILE_NAME){
        ATTACH_SYS_FILE_NAME=aTTACH_SYS_FILE_NAME;
    }
    public String getATTACH_SYS_FILE_NAME(){
        return ATTACH_SYS_FILE_NAME;
    }

    public void setSBC_FTP_LINK(String sBC_FTP_LINK){
        SBC_FTP_LINK=sBC_FTP_LINK;
    }
    public String getSBC_FTP_LINK(){
        return SBC_FTP_LINK;
    }

    public void setSBC_SATELLITE(String sBC_SATELLITE){
        SBC_SATELLITE=sBC_SATELLITE;
}

    public String getSBC_SATELLITE(){
        return SBC_SATELLITE;
    }

    /**
     * Named differently from its getter getSBC_NOC. Both constructors call this name, so renaming
     * it means updating them too.
     */
    public void setSBCNSP(String sBC_NOC){
        SBC_NOC=sBC_NOC;
    }
    public String getSBC_NOC(){
        return SBC_NOC;
    }

    public void setSBC_TERMINAL_MODEL(String sBC_TERMINAL_MODEL){
        SBC_TERMINAL_MODEL=sBC_TERMINAL_MODEL;
    }
    public String getSBC_TERMINAL_MODEL(){
        return SBC_TERMINAL_MODEL;
    }


    public void setSBC_VERSION(String sBC_VERSION){
        SBC_VERSION=sBC_VERSION;
    }
    public String getSBC_VERSION(){
        return SBC_VERSION;
    }

    public void setSBC_REVISION_DATE(String sBC_REVISION_DATE){
        SBC_REVISION_DATE=sBC_REVISION_DATE;
    }

    public String getSBC_REVISION_DATE(){
        return SBC_REVISION_DATE;
    }

    public void setSBC_FORMAT_VERSION(String sBC_FORMAT_VERSION){
        SBC_FORMAT_VERSION=sBC_FORMAT_VERSION;
    }

    public String getSBC_FORMAT_VERSION(){
        return SBC_FORMAT_VERSION;
    }

    public void setSBC_SYSTEM(String sBC_SYSTEM){
        SBC_SYSTEM=sBC_SYSTEM;
    }
    public String getSBC_SYSTEM(){
        return SBC_SYSTEM;
    }

    public void setSW_DATE_CREATED(String sW_DATE_CREATED){
        SW_DATE_CREATED=sW_DATE_CREATED;
    }
    public String getSW_DATE_CREATED(){
        return SW_DATE_CREATED;
    }

    public void setSW_CREATED_BY(String sW_CREATED_BY){
        SW_CREATED_BY=sW_CREATED_BY;
    }
    public String getSW_CREATED_BY(){
        return SW_CREATED_BY;
    }

    public void setSW_DATE_MODIFIED(String sW_DATE_MODIFIED){
        SW_DATE_MODIFIED=sW_DATE_MODIFIED;
    }
    public String getSW_DATE_MODIFIED(){
        return SW_DATE_MODIFIED;
    }

    public void setSW_MODIFIED_BY(String sW_MODIFIED_BY){
        SW_MODIFIED_BY=sW_MODIFIED_BY;
    }
    public String getSW_MODIFIED_BY(){
        return SW_MODIFIED_BY;
    }
    /**
     * Country and region are the two values both constructors take from positions 7 and 8, between
     * the version and the revision date.
     */
    public String getSWCOUNTRY() {
        return SWCOUNTRY;
    }
    public void setSWCOUNTRY(String SWCOUNTRY) {
        this.SWCOUNTRY = SWCOUNTRY;
    }
    public String getSWREGION() {
        return SWREGION;
    }
    public void setSWREGION(String SWREGION) {
        this.SWREGION = SWREGION;
    }
}
