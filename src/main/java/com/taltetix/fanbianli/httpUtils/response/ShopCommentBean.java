package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商品评价列表
 */
public class ShopCommentBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 一条评价
     */
    public static class InfoBean {
        private String nickname;
        private String avatar;
        private String comment;
        private String comtime;  // 时间戳（秒）
        private double score;  // 评分
        private String reply;  // 商家回复
        private int isImage;  // 1 有图
        private List<String> pic;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComtime() {
            return comtime;
        }

        public void setComtime(String comtime) {
            this.comtime = comtime;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public int getIsImage() {
            return isImage;
        }

        public void setIsImage(int isImage) {
            this.isImage = isImage;
        }

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }
    }
}
