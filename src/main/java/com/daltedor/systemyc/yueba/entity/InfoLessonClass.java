/*
 * Response wrapping per-week lesson groups under list, with inherited status fields.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InfoLessonClass extends DataResponce {
    public List<InfoLesson> list;
}
