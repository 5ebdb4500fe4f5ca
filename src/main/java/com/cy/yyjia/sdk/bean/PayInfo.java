/*
 * Plain order record the game fills through setters; being Serializable lets it travel as an
 * Intent extra, and SdkPayActivity reads every field to build the pay request.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

/**
 * 支付参数，作为 Intent extra "PAY_INFO" 传给 SdkPayActivity
 */
public class PayInfo implements Serializable {
    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    /**
     * The amount is a string and is not parsed here before being passed to the pay parameters.
     */
    private String money;
    private String cpOrderId;
    /**
     * Extra text sent along with the order; it stays null if never set.
     */
    private String ext;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
