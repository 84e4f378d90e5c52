/*
 * Holds question data as a table with a validity marker: COLUMN_NAME gives the headers and each
 * COLUMN_DATA row lists values in that order. Gson reads mValidFor from the VALID_FOR key through
 * SerializedName, while the other fields use their own names as keys.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionDataInB {
        @SerializedName("VALID_FOR")
        private String mValidFor;
        private ArrayList<String> COLUMN_NAME;
        private ArrayList<ArrayList<String>> COLUMN_DATA;

        public String getValidFor() {
            return mValidFor;
        }

        public void setValidFor(String validFor) {
            this.mValidFor = validFor;
        }

        public ArrayList<String> getColumnName() {
            return COLUMN_NAME;
        }

        public void setColumnName(ArrayList<String> columnName) {
            this.COLUMN_NAME = columnName;
        }

        public ArrayList<ArrayList<String>> getColumnData() {
            return COLUMN_DATA;
        }

        public void setColumnData(ArrayList<ArrayList<String>> columnData) {
            this.COLUMN_DATA = columnData;
        }
    }
