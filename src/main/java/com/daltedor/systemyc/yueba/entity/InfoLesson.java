/*
 * Groups the lessons of one week number; each Lesson gives a course and a time.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;
import java.util.List;

public class InfoLesson implements Serializable{
    private static final long serialVersionUID = 1L;

    public int week;
    public List<Lesson> list;
}
