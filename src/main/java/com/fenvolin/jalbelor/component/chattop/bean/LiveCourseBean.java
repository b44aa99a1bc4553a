/*
 * Holds a string list, created empty so it starts non-null, and a current time as text.
 */
package com.fenvolin.jalbelor.component.chattop.bean;

import java.util.ArrayList;

public class LiveCourseBean {
    public ArrayList<String> data = new ArrayList<>();
    public String currentTime;
}
