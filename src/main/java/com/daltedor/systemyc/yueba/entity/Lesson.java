/*
 * One course name with its school time text, grouped per week by InfoLesson.
 */
package com.daltedor.systemyc.yueba.entity;

import java.io.Serializable;

public class Lesson implements Serializable{
    private static final long serialVersionUID = 1L;

    public String course;
    public String schooltime;
}
