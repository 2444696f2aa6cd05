/*
 * Describes one store's detail page: the store profile and hours, ordering thresholds, reduction
 * tiers, and a three-level tree of category, product and spec. Several fields are filled on the
 * client rather than received, and they tie the tree to the cart. Spec cart counts roll up into
 * product counts and into store totals, and index fields let a spec or a search hit point back to
 * its place in the lists. None of that bookkeeping happens here, so callers must keep every level
 * consistent whenever they change a count.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 门店详情（整份 JSON 也缓存在 StoreDescInfo 里，按门店 id 存）
 */
public class StoreDescBean {
    /**
     * id is a primitive long here while StoreListBean keeps its store id as a boxed Long, so
     * copying an id across needs a null check on that side.
     */
    private long id;  // 门店 id，也是本地缓存的主键
    private int aid;
    private String storename;
    private String simage;
    private String content;  // 门店公告
    private String stock;  // 月售
    private String comprehensive;  // 综合评分
    private String phone;
    private String city;
    private String address;
    /**
     * ontime and outtime are kept as text exactly as received, so comparing them with the current
     * time needs parsing by the caller.
     */
    private String ontime;  // 营业开始时间
    private String outtime;  // 营业结束时间
    /**
     * The coordinates are strings, so map or distance code has to parse them, and a null or empty
     * value fails that parse.
     */
    private String latitude;
    private String longitude;
    /**
     * Unlike StoreListBean, which holds pickup and delivery as text, these are doubles and can be
     * compared directly, e.g. a totalMoney of 18.5 against a pickup of 20 is still 1.5 short.
     */
    private double pickup;  // 起送价
    private double delivery;  // 配送费
    /**
     * totalNum and totalMoney cover this store's cart only and change only through their setters,
     * so every cart edit has to update them together with the spec counts.
     */
    private int totalNum;  // 购物车已选件数
    private double totalMoney;  // 购物车已选金额
    private List<ReductionBean> reduction;  // 满减
    private List<InfoBean> info;  // 商品分类

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getPickup() {
        return pickup;
    }

    public void setPickup(double pickup) {
        this.pickup = pickup;
    }

    public double getDelivery() {
        return delivery;
    }

    public void setDelivery(double delivery) {
        this.delivery = delivery;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<ReductionBean> getReduction() {
        return reduction;
    }

    public void setReduction(List<ReductionBean> reduction) {
        this.reduction = reduction;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 商品分类
     */
    public static class InfoBean {
        /**
         * cid is the category key; each ArrayBean inside repeats it in its own cid, so goods can
         * be matched to their category by comparing the two.
         */
        private int cid;
        private String cname;
        private List<ArrayBean> array;

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public List<ArrayBean> getArray() {
            return array;
        }

        public void setArray(List<ArrayBean> array) {
            this.array = array;
        }

        /**
         * 商品
         */
        public static class ArrayBean {
            private int cid;  // 所属分类
            private int sid;  // 商品 id
            private String sname;
            private String simage;
            private String stock;  // 月售
            private String range;  // 价格区间
            /**
             * Must equal the sum of numCar over content, e.g. specs holding 2 and 1 give countCar
             * 3. Nothing recomputes it, so changing a spec count without updating this leaves the
             * product's count wrong.
             */
            private int countCar;  // 购物车里该商品各规格件数之和
            /**
             * Holds the product's position in the full goods list for an entry shown in search
             * results; if the full list changes, a stale value points at the wrong product.
             */
            private int goodsPosition;  // 本地：搜索结果在全部商品里的下标
            private List<ContentBean> content;  // 规格

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public String getSname() {
                return sname;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            public String getSimage() {
                return simage;
            }

            public void setSimage(String simage) {
                this.simage = simage;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getRange() {
                return range;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public int getCountCar() {
                return countCar;
            }

            public void setCountCar(int countCar) {
                this.countCar = countCar;
            }

            public int getGoodsPosition() {
                return goodsPosition;
            }

            public void setGoodsPosition(int goodsPosition) {
                this.goodsPosition = goodsPosition;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            /**
             * 规格
             */
            public static class ContentBean {
                /**
                 * numCar is this spec's own cart count, and it feeds the owning product's
                 * countCar.
                 */
                private int id;  // 规格 id（descid）
                private String kind;  // 规格名
                private String price;
                private String stock;  // 库存
                private int numCar;  // 购物车里该规格件数
                /**
                 * sid, simage and goodNumCar copy values from the owning ArrayBean onto the spec,
                 * so a spec handled on its own still carries its product's id, image and count.
                 * They are independent copies and do not follow later changes to the product.
                 */
                private int sid;  // 本地：所属商品 id
                private String simage;  // 本地：所属商品图片
                /**
                 * Mirrors the owning product's countCar, so after any numCar change both must be
                 * rewritten together, e.g. raising one spec from 1 to 2 raises both countCar and
                 * goodNumCar by one.
                 */
                private int goodNumCar;  // 本地：所属商品已选件数
                /**
                 * goodsIndex and kindIndex give the product's position in the goods list and the
                 * spec's position in that product's content, e.g. goodsIndex 4 with kindIndex 1 is
                 * the second spec of the fifth product. Both go stale if either list is reordered.
                 */
                private int goodsIndex;  // 本地：所属商品在列表里的下标
                private int kindIndex;  // 本地：在规格列表里的下标

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getKind() {
                    return kind;
                }

                public void setKind(String kind) {
                    this.kind = kind;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getStock() {
                    return stock;
                }

                public void setStock(String stock) {
                    this.stock = stock;
                }

                public int getNumCar() {
                    return numCar;
                }

                public void setNumCar(int numCar) {
                    this.numCar = numCar;
                }

                public int getSid() {
                    return sid;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public String getSimage() {
                    return simage;
                }

                public void setSimage(String simage) {
                    this.simage = simage;
                }

                public int getGoodNumCar() {
                    return goodNumCar;
                }

                public void setGoodNumCar(int goodNumCar) {
                    this.goodNumCar = goodNumCar;
                }

                public int getGoodsIndex() {
                    return goodsIndex;
                }

                public void setGoodsIndex(int goodsIndex) {
                    this.goodsIndex = goodsIndex;
                }

                public int getKindIndex() {
                    return kindIndex;
                }

                public void setKindIndex(int kindIndex) {
                    this.kindIndex = kindIndex;
                }
            }
        }
    }

    /**
     * 满 amount 减 lower
     */
    public static class ReductionBean {
        /**
         * Has the same shape as ShopStoreCarBean.ReductionBean but is a distinct type, so a list
         * of one cannot be assigned to the other. With amount "30" and lower "5", a subtotal of 30
         * or more gets 5 off.
         */
        private String amount;
        private String lower;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLower() {
            return lower;
        }

        public void setLower(String lower) {
            this.lower = lower;
        }
    }
}
