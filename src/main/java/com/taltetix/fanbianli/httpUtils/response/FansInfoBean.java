/*
 * Holds a summary payload: six int counters named buy* and invite*, an optional message and a list
 * of per-fan rows in the nested FansBean. There is no logic: callers read the counters for totals
 * and iterate getFans for rows. Nothing here sets defaults, so the counters start at 0 and message
 * and fans at null.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 粉丝信息
 */
public class FansInfoBean {

    /**
     * buyAl : 0
     * buyCom : 0
     * buyUn : 0
     * fans : [{"uid":100,"rid":124,"rtime":1293233,"infoInv":10,"infoInvlevel":1,"isbuy":2},{"uid":100,"rid":124,"rtime":1293233,"infoInv":10,"infoInvlevel":1,"isbuy":0}]
     * inviteAl : 0
     * inviteCom : 0
     * inviteUn : 0
     */

    private int buyAl;
    /**
     * The counters are separate ints with no tie to the size of fans, and nothing here keeps them
     * consistent.
     */
    private int buyCom;
    private int buyUn;
    private int inviteAl;
    private int inviteCom;
    private int inviteUn;
    private String message;  // 您还没有专属邀请码，请申请！

    public int getBuyCom() {
        return buyCom;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBuyCom(int buyCom) {
        this.buyCom = buyCom;
    }

    /**
     * uid : 100
     * rid : 124
     * rtime : 1293233
     * infoInv : 10
     * infoInvlevel : 1
     * isbuy : 2
     */

    private List<FansBean> fans;

    public int getBuyUn() {
        return buyUn;
    }

    public void setBuyUn(int buyUn) {
        this.buyUn = buyUn;
    }

    public int getBuyAl() {
        return buyAl;
    }

    public void setBuyAl(int buyAl) {
        this.buyAl = buyAl;
    }

    public int getInviteCom() {
        return inviteCom;
    }

    public void setInviteCom(int inviteCom) {
        this.inviteCom = inviteCom;
    }

    public int getInviteAl() {
        return inviteAl;
    }

    public void setInviteAl(int inviteAl) {
        this.inviteAl = inviteAl;
    }

    public int getInviteUn() {
        return inviteUn;
    }

    public void setInviteUn(int inviteUn) {
        this.inviteUn = inviteUn;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean; it
     * is null if never set.
     */
    public List<FansBean> getFans() {
        return fans;
    }

    public void setFans(List<FansBean> fans) {
        this.fans = fans;
    }

    /**
     * One entry of the fans list. The sample rows carry uid, rid, rtime, infoInv, infoInvlevel and
     * isbuy but no nickname or avatar, so those two can remain null.
     */
    public static class FansBean {
        private int uid;
        private int rid;
        private String nickname;
        private String avatar;
        /**
         * rtime is a boxed Long, so unlike the int fields it can be null; assigning getRtime() to
         * a long then throws NullPointerException.
         */
        private Long rtime;
        private int infoInv;
        private int infoInvlevel;
        private int isbuy;

        public int getInfoInvlevel() {
            return infoInvlevel;
        }

        public void setInfoInvlevel(int infoInvlevel) {
            this.infoInvlevel = infoInvlevel;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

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

        public Long getRtime() {
            return rtime;
        }

        public void setRtime(Long rtime) {
            this.rtime = rtime;
        }

        public int getInfoInv() {
            return infoInv;
        }

        public void setInfoInv(int infoInv) {
            this.infoInv = infoInv;
        }

        public int getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(int isbuy) {
            this.isbuy = isbuy;
        }
    }
}
