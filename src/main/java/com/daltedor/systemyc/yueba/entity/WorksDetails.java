/*
 * Detail view of one work held in main. It holds its media, the poster, the reward and the
 * comment, share, focus and play counters. It does not extend DataResponce, so it carries no
 * message or stats code.
 */
package com.daltedor.systemyc.yueba.entity;

public class WorksDetails {
    public DataObject main;

    /**
     * DataObject is a non-static inner class, so each instance requires an enclosing WorksDetails.
     */
    public class DataObject {
        public int userid;
        public int id;
        /**
         * 作品标题
         */
        public String title;
        public String addtime;
        /**
         * 作品描述
         */
        public String desc;
        public String videoUrl;
        public String faceImg;
        /**
         * 用户头像
         */
        public String headimg;
        /**
         * 用户昵称
         */
        public String nickname;
        /**
         * 考试类型
         */
        public String institute;
        /**
         * 悬赏金额
         */
        public double rewards;
        /**
         * 指点数
         */
        public int comments;
        /**
         * 分享数
         */
        public int shares;
        /**
         * 关注数
         */
        public int focus;
        /**
         * 播放数
         */
        public int playcounts;


        /**
         * The numeric institution id, paired with the institute text above.
         */
        public int instituteid;

        /**
         * A plain int, so it reads as 0 when never assigned.
         */
        public int rewardsUserCount;
    }
}
