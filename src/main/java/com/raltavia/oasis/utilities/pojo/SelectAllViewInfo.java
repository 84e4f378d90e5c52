/*
 * Holds the data of a select-all row: the group it covers, its values and description text, the
 * chosen answer and how many child rows the group has. Callers set every field, and nothing here
 * ties childCount to the real size of the group.
 */
package com.raltavia.oasis.utilities.pojo;

public class SelectAllViewInfo {
    private String groupId, values, descriptionTxt, answer;
    private int childCount;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getDescriptionTxt() {
        return descriptionTxt;
    }

    public void setDescriptionTxt(String descriptionTxt) {
        this.descriptionTxt = descriptionTxt;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
