package com.cy.yyjia.sdk.bean;

/**
 * 初始化接口返回的 baseInfo 中的 "floatBallInfo"，目前没有读取任何字段
 */
public class FloatBallInfo {
}
