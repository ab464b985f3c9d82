/*
 * Response whose list field holds a single institution detail object, not a list. That object
 * nests image, Listbest and course lists.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InteractSecondClass extends DataResponce {
    public DataObject list;
    public class DataObject{
        public int id;
        public String title;
        public String description;
        public String phone;
        public String addr;
        /**
         * The coordinates are kept as text, so they need parsing before any distance math.
         */
        public String lng;
        public String lat;
        public int students;
        public float score;
        /**
         * The distance is an int here, while Institution uses a float.
         */
        public int distance;
        public List<Listimg> listimg;
        public List<Listbest> listbest;
        public List<Listcourse> listcourse;
    }
}
