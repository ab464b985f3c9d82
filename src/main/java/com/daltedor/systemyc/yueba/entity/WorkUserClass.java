/*
 * Response whose list holds one user's profile object rather than a list. That object nests the
 * user's works in its own list.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class WorkUserClass extends DataResponce{
    public DataObject list;

    public class DataObject {
        public String headimg;
        public String nickname;
        public String shortwords;
        public int instituteid;
        public String ititle;
        public int oron;
        public int sex;
        public String birth;
        public String matier;

        /**
         * The works shown for this profile; each MyWorks gives a title, a reward and a time.
         */
        public List<MyWorks> list;
    }
}
