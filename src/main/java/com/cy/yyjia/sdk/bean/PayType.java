package com.cy.yyjia.sdk.bean;

/**
 * 初始化接口返回的 "payInfo" 数组中的一项，目前没有读取任何字段
 */
public class PayType {
}
