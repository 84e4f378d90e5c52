/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves. Own code,
 * with only the member the app calls (setEnabled). No description text is ever given, so there is
 * nothing to draw.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
